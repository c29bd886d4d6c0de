/*
 * The release notes and their format. The notes ship with the app as the raw resource
 * release_notes (bundled://release-notes in ReleaseNotesManager's cache keys): a JSON array of
 * {"versionCode", "text"} objects, where an entry without versionCode is untagged. The source
 * travels to WhatsNewActivity as a Serializable intent extra, so it holds no Context and reads
 * through the application's.
 */
package app.core

import inc.trilokia.pubgfxtool.R
import inc.trilokia.pubgfxtool.other.MyApplication
import org.json.JSONArray
import java.io.Serializable

class ReleaseNotesSource : Serializable {
    /** Reads the bundled notes text, blocking. */
    fun fetch(): String =
        MyApplication.appContext.resources.openRawResource(R.raw.release_notes).bufferedReader().use { it.readText() }

    companion object {
        private const val serialVersionUID = 1L

        /** Parses the notes in file order; malformed text or an entry without text throws. */
        @JvmStatic
        fun parse(text: String): List<ReleaseNote> {
            val array = JSONArray(text)
            return (0 until array.length()).map { i ->
                val entry = array.getJSONObject(i)
                ReleaseNote(if (entry.has("versionCode")) entry.getInt("versionCode") else null, entry.getString("text"))
            }
        }
    }
}

/** One release note; versionCode is null for an untagged entry. */
data class ReleaseNote(val versionCode: Int?, val text: String)
