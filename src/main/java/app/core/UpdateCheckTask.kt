/*
 * Update work that MainActivity starts on its first resume. Kind 1, the one it starts, runs
 * ResumedCollector: while the activity is resumed it follows the update states and runs the
 * completion action when Play has an update waiting to be installed.
 */
package app.core

import inc.trilokia.pubgfxtool.activities.MainActivity
import kotlinx.coroutines.CoroutineScope

class UpdateCheckTask(
    private val controller: AppUpdateController,
    private val activity: MainActivity,
    private val onComplete: Runnable,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ResumedCollector(activity, controller, onComplete).run()
    }
}
