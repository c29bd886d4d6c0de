/*
 * Runs one of four suspend jobs chosen by kind: collecting a buffered flow into a sink through a
 * producer channel, showing an update dialog after running the update flow, recording promoted
 * packages as seen, or loading a promo app icon. The arg, owner and state values are cast per
 * kind, so each kind needs its matching argument types. The secondary constructor leaves arg null,
 * which suits only kinds 0 and 2.
 */
package app.core

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.activity.ComponentActivity
import com.google.android.material.color.MaterialColors
import inc.trilokia.pubgfxtool.R
import inc.trilokia.pubgfxtool.activities.MainActivity
import inc.trilokia.publishly.kit.promo.MoreAppsActivity
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoroutineTask(
    private val kind: Int,
    private val arg: Any?,
    private val owner: Any?,
    private val state: Any?,
) {
    constructor(owner: Any?, state: Any?, kind: Int) : this(kind, null, owner, state)

    suspend fun run(scope: CoroutineScope) {
        when (kind) {
            0 -> collectInto(scope, owner as FlowSink, state as BufferedFlow)
            1 -> showUpdateDialog(owner as MainActivity, state as DelayedAction, arg as AppUpdateController)
            2 -> markPackagesSeen(owner as ComponentActivity, state as PromoRepository)
            else -> loadIcon(arg as MoreAppsActivity, owner as PromoApp, state as ImageView)
        }
    }

    private suspend fun collectInto(scope: CoroutineScope, collector: FlowSink, flow: BufferedFlow) {
        // A capacity of -3 becomes -2 before the channel is created; every other capacity and the
        // overflow policy pass through unchanged.
        val capacity = if (flow.capacity == -3) -2 else flow.capacity
        val block = CollectBlock(flow, null, 0)
        val chan = CommonHelpers.channel(capacity, flow.overflow)
        val merged = ContextUtils.merge(scope.coroutineContext, flow.context, true)
        // Fall back to the default dispatcher when the merged context carries no interceptor.
        val context = if (merged !== Dispatchers.Default && merged[ContinuationInterceptor] == null) {
            merged + Dispatchers.Default
        } else {
            merged
        }
        val producer = ProducerJob(context, chan)
        // With ATOMIC start, the producer begins running the block even if cancelled before it
        // starts; emitAll then forwards its channel into the collector.
        producer.start(CoroutineStart.ATOMIC, producer, block)
        CoroutineHelpers.emitAll(collector, producer, true)
    }

    private suspend fun showUpdateDialog(
        activity: MainActivity,
        onComplete: DelayedAction,
        repository: AppUpdateController,
    ) {
        val outcome = repository.runUpdateFlow(UpdateCheckStep(repository, null))
        // The dialog appears only for a PendingUpdate while the activity is not finishing; every
        // other case, including a finishing activity, runs onComplete instead.
        if (outcome is PendingUpdate && !activity.isFinishing) {
            // Each theme attribute falls back to its given ARGB int when it is missing; the
            // onSurface colour fills two slots of KitColors.
            val outline = MaterialColors.getColor(activity, R.attr.colorOnSurface, -15066082)
            ThemeHolder.kit = KitColors(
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
                val message = if (StringChecks.isBlank(update.notes)) {
                    activity.getString(R.string.kit_update_version, update.name)
                } else {
                    update.notes
                }
                val builder = ThemeHolder.dialog(activity)
                    .setTitle(R.string.kit_update_title)
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.kit_update_now, DialogClickListener(2, activity, update))
                // The dialog can be cancelled, and the Later button uses DialogClickHandler(0)
                // while Update now opens DialogClickListener with the update.
                builder.setNegativeButton(R.string.kit_update_later, DialogClickHandler(0))
                ThemeHolder.show(builder)
            }
        } else {
            onComplete.run()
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

    private suspend fun loadIcon(activity: MoreAppsActivity, app: PromoApp, image: ImageView) {
        val cache = ResourceCache.memory
        var icon: Bitmap? = null
        val sources = ResourceCache.sources(app)
        // Memory-cache labels are checked in source order and the first hit wins; IO loading runs
        // only when every label misses and at least one source exists.
        for (imgType in sources) {
            val value = cache.get((imgType as IconSource).getLabel())
            icon = value as Bitmap?
            if (value != null) break
        }
        if (icon == null && sources.isNotEmpty()) {
            val ctx = activity.applicationContext
            icon = withContext(Dispatchers.IO, IconLoadBlock(sources, ctx, null))
        }
        // The bitmap, which may be null, is set only if the view's tag still equals this package
        // name, so a view rebound to another app during loading keeps its own icon.
        if (image.tag == app.packageName) {
            image.setImageBitmap(icon)
        }
    }
}
