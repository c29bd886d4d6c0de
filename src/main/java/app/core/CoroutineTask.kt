/*
 * Runs one of three suspend jobs chosen by kind: showing an update dialog after running the update
 * flow, recording promoted packages as seen, or loading a promo app icon. It is a suspend lambda,
 * so PreferenceUtils.launch starts it on a scope. The arg, owner and state values are cast per
 * kind, so each kind needs its matching argument types. The secondary constructor leaves arg null,
 * which suits only kind 2.
 */
package app.core

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import androidx.activity.ComponentActivity
import com.google.android.material.color.MaterialColors
import inc.trilokia.pubgfxtool.R
import inc.trilokia.pubgfxtool.activities.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoroutineTask(
    private val kind: Int,
    private val arg: Any?,
    private val owner: Any?,
    private val state: Any?,
) : suspend (CoroutineScope) -> Unit {
    constructor(owner: Any?, state: Any?, kind: Int) : this(kind, null, owner, state)

    override suspend fun invoke(scope: CoroutineScope) = run(scope)

    suspend fun run(scope: CoroutineScope) {
        when (kind) {
            1 -> showUpdateDialog(owner as MainActivity, state as Runnable, arg as AppUpdateController)
            2 -> markPackagesSeen(owner as ComponentActivity, state as PromoRepository)
            else -> loadIcon(arg as Context, owner as PromoApp, state as ImageView)
        }
    }

    private suspend fun showUpdateDialog(
        activity: MainActivity,
        onComplete: Runnable,
        repository: AppUpdateController,
    ) {
        val outcome = repository.runUpdateFlow(UpdateCheckStep(repository, null))
        // The dialog appears only for a PendingUpdate while the activity is not finishing; every
        // other case, including a finishing activity, runs onComplete instead.
        if (outcome is PendingUpdate && !activity.isFinishing) {
            // Each theme attribute falls back to its given ARGB int when it is missing; the
            // onSurface colour fills two slots of KitColors.
            val outline = MaterialColors.getColor(activity, R.attr.colorOnSurface, -15066082)
            FlowUtils.kitColors = KitColors(
                MaterialColors.getColor(activity, R.attr.colorSurfaceContainer, -985863),
                outline,
                MaterialColors.getColor(activity, R.attr.colorPrimary, -14776091),
                MaterialColors.getColor(activity, R.attr.colorSurface, -1),
                outline,
                MaterialColors.getColor(activity, R.attr.colorOnSurfaceVariant, -12302514),
                MaterialColors.getColor(activity, R.attr.colorSurfaceContainerHigh, -1),
            )
            val update = outcome.info
            if (repository.fallbackUpdateManager == null) {
                activity.applicationContext.getSharedPreferences("kit_json_updates", 0)
            }
            if (!activity.isFinishing) {
                // Blank release notes are replaced by the formatted version string built from the
                // update name.
                val message = if (update.notes.isBlank()) {
                    activity.getString(R.string.kit_update_version, update.name)
                } else {
                    update.notes
                }
                val builder = FlowUtils.dialogBuilder(activity)
                    .setTitle(R.string.kit_update_title)
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.kit_update_now) { _, _ -> openUpdatePage(activity, update) }
                // The dialog can be cancelled, and the Later button only dismisses it, while
                // Update now opens the update's url.
                builder.setNegativeButton(R.string.kit_update_later, null)
                FlowUtils.show(builder)
            }
        } else {
            onComplete.run()
        }
    }

    /** Opens the update's url (a store page or a download) in whatever app handles it. */
    private fun openUpdatePage(activity: MainActivity, update: UpdateInfo) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(update.url)))
        } catch (e: ActivityNotFoundException) {
            // No app on the device opens the link.
        }
    }

    private suspend fun markPackagesSeen(activity: ComponentActivity, repository: PromoRepository) {
        val bridge = activity.applicationContext.getSharedPreferences("kit_bridge", 0)
        val prev = bridge.getStringSet("more_seen_packages", emptySet()) ?: emptySet()
        // The stored set is copied before any additions, because a set returned by getStringSet
        // must not be modified; the result is the union of old and new package names.
        val next = HashSet(prev)
        val promos = repository.getUninstalledPromos()
        val iterator = promos.iterator()
        while (iterator.hasNext()) {
            val pkg = iterator.next()
            next.add(pkg.packageName)
        }
        activity.applicationContext.getSharedPreferences("kit_bridge", 0)
            .edit().putStringSet("more_seen_packages", next).apply()
    }

    private suspend fun loadIcon(context: Context, app: PromoApp, image: ImageView) {
        val cache = FileDownloader.responseCache
        var icon: Bitmap? = null
        val sources = FileDownloader.getSources(app)
        // Memory-cache labels are checked in source order and the first hit wins; IO loading runs
        // only when every label misses and at least one source exists.
        for (imgType in sources) {
            val value = cache.get(imgType.getLabel())
            icon = value as Bitmap?
            if (value != null) break
        }
        if (icon == null && sources.isNotEmpty()) {
            val ctx = context.applicationContext
            icon = withContext(Dispatchers.IO, IconLoadBlock(sources, ctx, null))
        }
        // The bitmap, which may be null, is set only if the view's tag still equals this package
        // name, so a view rebound to another app during loading keeps its own icon.
        if (image.tag == app.packageName) {
            image.setImageBitmap(icon)
        }
    }
}
