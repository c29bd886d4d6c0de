/*
 * Links one activity's UpdateManager to a StateFlow of install states and an inProgress flag.
 * runUpdateFlow wraps an install attempt. It sets the flag, shows a running state, and publishes
 * the block's outcome. The manager's onUpdateResult callback can also publish results and clear
 * the flag. updatesPromi picks an outcome from an optional update file, falling back to the
 * manager's current error.
 */
package app.core

import android.content.Context
import inc.trilokia.pubgfxtool.activities.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Owns the update flow for one activity: the update manager, the optional fallback update file, and the
 * install-flow state. */
class AppUpdateController(activity: MainActivity, updateFilePath: String?) {
  val appContext: Context = activity.applicationContext

  val updateManager = UpdateManager(activity)
  val fallbackUpdateManager =
    updateFilePath?.let { ResourceLoader(activity, it) }

  /**
   * The cast widens the flow's type so that it can later hold any UpdateInstallState, not just
   * UpdateIdle.
   */
  val installState = MutableStateFlow(UpdateIdle as UpdateInstallState)

  /** True while an install flow started by [runUpdateFlow] is underway. */
  @Volatile
  var inProgress = false

  init {
    // Results reported directly by the manager also end the in-progress phase and replace the
    // published state.
    updateManager.onUpdateResult = { inProgress = false; installState.value = it }
  }

  /**
   * Runs [block] with [inProgress] set and [installState] showing [UpdateRunning], then publishes the
   * state the block reports and returns its result.
   *
   * On cancellation [UpdateIdle] is restored if nothing else was published meanwhile;
   * `finally` clears [inProgress].
   */
  suspend fun <T> runUpdateFlow(
    block: suspend () -> Pair<UpdateInstallState, T>,
  ): T {
    val running = UpdateRunning
    inProgress = true
    installState.value = running
    try {
      val outcome = block()
      installState.value = outcome.first
      return outcome.second
    } catch (ce: CancellationException) {
      // The state is reset only while it still shows running, so a result published by
      // onUpdateResult during the block is kept.
      if (installState.value == running) installState.value = UpdateIdle
      // Rethrowing lets cancellation reach the caller's coroutine.
      throw ce
    } finally {
      // This runs on success, cancellation and any other exception; other exceptions propagate
      // without a new state being published.
      inProgress = false
    }
  }

  /**
   * Asks the fallback update file for an outcome. Without one, or when it has none, reports the
   * update manager's current error if [activeUpdateManager] is set, else a generic error.
   */
  suspend fun updatesPromi(activeUpdateManager: Boolean): UpdateInstallState {
    val fallback = fallbackUpdateManager
    if (fallback != null) {
      // A non-null answer from the update file wins over everything else.
      fallback.checkForUpdate()?.let { return it }
    }
    val failMsg = "Not installed from Play, and no update file to ask"
    val primary = updateManager.stateFlowView.value as? UpdateError
    // The manager's error is used only when the caller asks for it and the manager's current state
    // is an UpdateError; otherwise the generic message is returned.
    val alt = if (activeUpdateManager) primary else null
    return alt ?: UpdateError(failMsg)
  }

  /** Forwards every update state to [onState] for as long as [scope] is active. */
  fun observeUpdateState(scope: CoroutineScope, onState: (UpdateInstallState) -> Unit) {
    // Collection runs in a coroutine of the given scope and stops when that scope is cancelled.
    scope.launch { updateManager.stateFlowView.collect { onState(it) } }
  }
}
