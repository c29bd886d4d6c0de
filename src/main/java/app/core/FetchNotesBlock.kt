/*
 * Reads the JSON update file for ResourceLoader.checkForUpdate, on the IO dispatcher: an object
 * {"name", "code", "url", "notes"} becomes an UpdateInfo. A file without a positive code holds no
 * update and gives null. Kind 1, the update file, is the only block ResourceLoader runs.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class FetchNotesBlock(
    private val url: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> UpdateInfo? {

    override suspend fun invoke(scope: CoroutineScope): UpdateInfo? {
        val json = JSONObject(FileDownloader.fetchText(url))
        val code = json.optInt("code", 0)
        if (code <= 0) return null
        return UpdateInfo(json.optString("name", ""), json.optString("url", ""), json.optString("notes", ""), code)
    }
}
