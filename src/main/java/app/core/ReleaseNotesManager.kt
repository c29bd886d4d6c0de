/*
 * Decides which release notes to show by comparing the installed version code with a stored seen
 * version, then loads the notes from a SharedPreferences cache or from source. getUnseenNotes
 * reads both codes, calls fetchNotes only when the installed code is newer, and narrows the parsed
 * list. The seen key, cached body and fetch timestamp share one preferences file. Except on first
 * run, the same notes keep coming back until the caller invokes markVersionSeen.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Orquestra a tela "O que há de novo": gate por versão instalada vs. já
 * vista, baixa o texto via [source] e guarda o corpo em cache em
 * SharedPreferences por até [maxAgeMillis].
 *
 * A lista só tem conteúdo quando o código instalado é estritamente MAIOR
 * que o já visto. A primeira execução não exibe histórico algum — semeia
 * "visto = versão atual" e segue silenciosa.
 */
class ReleaseNotesManager(
    context: Context,
    private val source: ReleaseNotesSource,
    private val maxAgeMillis: Long,
) {
    /**
     * The application context is used so the manager does not keep the caller's Activity.
     */
    private val appContext = context.applicationContext
    private val prefs: SharedPreferences =
        appContext.getSharedPreferences(RELEASE_NOTES_STATE_PREFS, Context.MODE_PRIVATE)

    /**
     * Projeta a lista que a tela precisa mostrar, já filtrada apenas
     * para o que aconteceu depois da última versão vista.
     *
     * - Primeira execução (nada visto) → semeia o cursor no versionCode
     *   atual e devolve lista vazia.
     * - Downgrade ou versão já vista → lista vazia.
     * - Dataset vazio → lista vazia.
     * - Dataset tagueado → poda por `versionCode`, apenas entradas em
     *   `(last, current]`.
     * - Dataset sem tag → recorte posicional via `drop(1)`.
     */
    suspend fun getUnseenNotes(): List<ReleaseNote> {
        val current = versionCodeOf(appContext)
        // A missing key reads as 0, which the next check treats as a first run.
        val last = prefs.getInt(RELEASE_NOTES_KEY_SEEN_VERSION, 0)
        if (last == 0) {
            markVersionSeen()
            return emptyList()
        }
        // Returning here skips the cache and the network when nothing is newer, for example
        // current 12 and last 12.
        if (current <= last) return emptyList()
        val notes = fetchNotes()
        if (notes.isEmpty()) return emptyList()
        if (current <= last) return emptyList()

        // If any entry is tagged, the result is filtered by range and untagged entries are
        // dropped. For example, last 10 and current 12 keeps codes 11 and 12 and drops 10 and 13.
        if (notes.any { it.versionCode != null }) {
            return notes.filter { note ->
                val vc = note.versionCode
                vc != null && vc > last && vc <= current
            }
        }
        // When no entry is tagged, the first entry is dropped.
        return notes.drop(1)
    }

    /** Carimba a versão atual como vista. */
    fun markVersionSeen() {
        // The write is asynchronous. If versionCodeOf returned 0, this stores 0, so the next
        // getUnseenNotes call takes the first-run branch again.
        prefs.edit().putInt(RELEASE_NOTES_KEY_SEEN_VERSION, versionCodeOf(appContext)).apply()
    }

    /**
     * Usa o corpo em cache enquanto fresco; senão busca em [source] e, se
     * a busca ou o parse falhar, cai no corpo em cache (mesmo vencido).
     */
    suspend fun fetchNotes(): List<ReleaseNote> {
        val raw = prefs.getString(RELEASE_NOTES_KEY_BODY, null)
        val now = System.currentTimeMillis()
        val fresh = if (raw == null) {
            null
        } else {
            val fetchedAt = prefs.getLong(RELEASE_NOTES_KEY_FETCHED_AT, 0L)
            // A missing timestamp reads as 0, which makes a stored body stale. For example, with
            // maxAgeMillis 3600000, a body fetched 1000 ms ago counts as fresh.
            if (now - fetchedAt < maxAgeMillis) raw else null
        }

        if (fresh != null) {
            // A fresh body that fails to parse returns an empty list without calling source.
            return runCatching { ReleaseNotesSource.parse(fresh) }.getOrNull() ?: emptyList()
        }

        // The fetch runs on the IO dispatcher. Any exception but a cancellation becomes null, so
        // control falls through to the cached body.
        val remote = runCatching {
            withContext(Dispatchers.IO) { source.fetch() }
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()

        if (remote != null) {
            val parsed = runCatching { ReleaseNotesSource.parse(remote) }.getOrNull()
            if (parsed != null) {
                // The body and timestamp are saved together only after parsing succeeds, so an
                // unparseable response never replaces the cached copy. The stored time was taken
                // before the fetch.
                prefs.edit()
                    .putString(RELEASE_NOTES_KEY_BODY, remote)
                    .putLong(RELEASE_NOTES_KEY_FETCHED_AT, now)
                    .apply()
                return parsed
            }
        }

        return if (raw != null) {
            runCatching { ReleaseNotesSource.parse(raw) }.getOrNull() ?: emptyList()
        } else {
            emptyList()
        }
    }

    private fun versionCodeOf(context: Context): Int {
        return try {
            val info: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Long.toInt keeps only the low 32 bits of the long version code.
                PackageInfoCompat.getLongVersionCode(info).toInt()
            } else {
                @Suppress("DEPRECATION")
                info.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package reports 0, which getUnseenNotes reads as a first run.
            0
        }
    }

    companion object {
        private const val RELEASE_NOTES_STATE_PREFS = "kit_whats_new"
        private const val RELEASE_NOTES_KEY_SEEN_VERSION = "seen_version_code"
        private const val RELEASE_NOTES_KEY_BODY = "body:bundled://release-notes"
        private const val RELEASE_NOTES_KEY_FETCHED_AT = "fetched_at:bundled://release-notes"
    }
}
