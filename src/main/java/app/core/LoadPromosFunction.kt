/*
 * MoreAppsActivity's load: the promoted apps that are not installed go into the adapter, and the
 * toolbar title (tagged publishly_kit_title by ToolbarBuilder) takes the source's title once the
 * promo config is known.
 */
package app.core

import android.widget.TextView
import inc.trilokia.publishly.kit.promo.MoreAppsActivity
import kotlinx.coroutines.CoroutineScope

class LoadPromosFunction(
    private val activity: MoreAppsActivity,
    private val repository: PromoRepository,
    private val adapter: MoreAppsAdapter,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val promos = repository.getUninstalledPromos()
        val title = repository.getMoreAppsTitle()
        activity.window.decorView.findViewWithTag<TextView>("publishly_kit_title")?.text = title
        adapter.items = promos
        adapter.notifyDataSetChanged()
    }
}
