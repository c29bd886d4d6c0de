/*
 * Each time the activity reaches RESUMED, runs a CollectBlock over the update controller and
 * completion action, and cancels it when the activity leaves that state.
 */
package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import inc.trilokia.pubgfxtool.activities.MainActivity

class ResumedCollector(
    private val activity: MainActivity,
    private val repository: AppUpdateController,
    private val onComplete: Runnable,
) {
    suspend fun run() {
        activity.repeatOnLifecycle(Lifecycle.State.RESUMED, CollectBlock(repository, onComplete, null))
    }
}
