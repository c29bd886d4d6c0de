/*
 * The check that CoroutineTask runs inside AppUpdateController.runUpdateFlow. Play is asked first:
 * an update it offers starts Play's own update screen. Without the Play Store, or with no update
 * there, the controller asks the JSON update file. The result pairs the state to publish with the
 * update to offer in the dialog, if any.
 */
package app.core

import com.google.android.gms.tasks.Task
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class UpdateCheckStep(
    private val controller: AppUpdateController,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend () -> Pair<UpdateStatus, PendingUpdate?> {

    override suspend fun invoke(): Pair<UpdateStatus, PendingUpdate?> {
        val manager = controller.updateManager
        // A failed query (no Play Store, or not installed from Play) leaves the answer to the file.
        val playInfo = try {
            manager.appUpdateManager.appUpdateInfo.await()
        } catch (e: Exception) {
            null
        }
        if (playInfo != null && playInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            playInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        ) {
            manager.startUpdate(playInfo, AppUpdateType.IMMEDIATE)
            return manager.stateFlowView.value to null
        }
        val state = controller.updatesPromi(true)
        return state to (state as? UpdateAvailable)?.let { PendingUpdate(it.info) }
    }

    private suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { cont ->
        addOnSuccessListener { cont.resume(it) }
        addOnFailureListener { cont.resumeWithException(it) }
    }
}
