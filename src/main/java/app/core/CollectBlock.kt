/*
 * The block ResumedCollector repeats while the activity is resumed: it follows the update
 * manager's states and runs onComplete whenever Play reports an update downloaded and waiting to
 * be installed (UpdateDownloaded). Leaving the resumed state cancels the collection.
 */
package app.core

import kotlinx.coroutines.CoroutineScope

class CollectBlock(
    private val repository: AppUpdateController,
    private val onComplete: Runnable,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        repository.observeUpdateState(scope) { if (it is UpdateDownloaded) onComplete.run() }
    }
}
