/*
 * States of the update check and install flow, shared by AppUpdateController (its installState),
 * UpdateManager (Play's in-app update) and ResourceLoader (the JSON update file), plus the update
 * file's record and the update a check hands to the dialog.
 */
package app.core

sealed class UpdateStatus

typealias UpdateInstallState = UpdateStatus

/** Nothing running and nothing to offer; the state before any check. */
object UpdateIdle : UpdateStatus()

/** A check or install flow started by AppUpdateController.runUpdateFlow is underway. */
object UpdateRunning : UpdateStatus()

/** The update file names no version newer than the installed one. */
object UpdateNotAvailable : UpdateStatus()

/** The update file names a newer version. */
class UpdateAvailable(val info: UpdateInfo) : UpdateStatus()

/** The check or Play's update failed; reason says why. */
class UpdateError(val reason: String) : UpdateStatus()

/** Play is downloading the update. */
class UpdateProgress(val bytesDownloaded: Long, val totalBytes: Long) : UpdateStatus()

/** Play has downloaded the update, which now waits to be installed. */
object UpdateDownloaded : UpdateStatus()

/** One update file record: {"name", "code", "url", "notes"}; code is compared with versionCode. */
data class UpdateInfo(val name: String, val url: String, val notes: String, val code: Int)

/** An update the user is offered: CoroutineTask shows it in the update dialog. */
class PendingUpdate(val info: UpdateInfo)
