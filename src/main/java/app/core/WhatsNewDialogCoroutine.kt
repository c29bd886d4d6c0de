/*
 * Shows release notes the user has not yet seen in a dialog. Before building the dialog it fills
 * FlowUtils.kitColors from the activity's Material theme, then marks the version as seen. The
 * title includes the app's version name.
 */
package app.core

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.color.MaterialColors
import inc.trilokia.pubgfxtool.R
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/** Shows a "What's New" dialog with the release notes the user hasn't seen yet. */
suspend fun showDialogIfNeeded(activity: ComponentActivity) {
  val manager = releaseNotesManagerFor(activity)
  val unseenNotes = manager.getUnseenNotes()
  // Nothing is shown when there are no unseen notes or the activity is already finishing.
  if (unseenNotes.isEmpty() || activity.isFinishing) return

  // Each getColor call falls back to the given literal when the theme does not resolve the
  // attribute.
  val onSurface = MaterialColors.getColor(activity, R.attr.colorOnSurface, -15066082)
  FlowUtils.kitColors = KitColors(
    background = MaterialColors.getColor(activity, R.attr.colorSurfaceContainer, -985863),
    title = onSurface,
    accent = MaterialColors.getColor(activity, R.attr.colorPrimary, -14776091),
    surface = MaterialColors.getColor(activity, R.attr.colorSurface, -1),
    buttonText = onSurface,
    secondary = MaterialColors.getColor(activity, R.attr.colorOnSurfaceVariant, -12302514),
    highlight = MaterialColors.getColor(activity, R.attr.colorSurfaceContainerHigh, -1)
  )

  if (activity.isFinishing || unseenNotes.isEmpty()) return
  // The version is marked seen before the dialog is built and shown.
  manager.markVersionSeen()

  val versionName = try {
    // A missing version name, or a lookup failure, becomes an empty string in the title.
    activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
  } catch (e: PackageManager.NameNotFoundException) {
    ""
  }
  val builder = FlowUtils.dialogBuilder(activity)
    .setTitle(activity.getString(R.string.kit_whats_new_in, versionName))
    .setMessage(unseenNotes.joinToString("\n\n") { it.text })
    .setPositiveButton(R.string.kit_ok, null)
  FlowUtils.show(builder)
}

/** The manager behind the what's-new dialog: the notes that ship with the app, re-read daily. */
fun releaseNotesManagerFor(activity: ComponentActivity) =
  ReleaseNotesManager(activity, ReleaseNotesSource(), TimeUnit.DAYS.toMillis(1))

/** Starts showDialogIfNeeded on the activity's lifecycle scope (for callers in Java). */
fun showDialogLater(activity: ComponentActivity) {
  activity.lifecycleScope.launch { showDialogIfNeeded(activity) }
}
