/*
 * One class whose three untyped fields (url, context, prefs) mean something different
 * for each constructor, with header recording which layout was built. The header 8 layout checks
 * an update file against the installed version code. Every method casts the fields to the types
 * its own constructor stored, so it may only be called on an instance built with that layout.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import inc.trilokia.pubgfxtool.activities.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResourceLoader {

    /**
     * The layout built: 8 for the update file; the four-argument constructor takes the value from
     * the caller.
     */
    val header: Int

    var url: Any? = null

    var context: Any? = null

    var prefs: Any? = null

    constructor(url: Any?, context: Any?, prefs: Any?, header: Int) {
        this.header = header
        this.url = url
        this.context = context
        this.prefs = prefs
    }

    /**
     * Header 8 layout for checkForUpdate: url is the update URL, context is the
     * application context and prefs is the "kit_json_updates" preferences that cache the last
     * result.
     */
    constructor(activity: MainActivity, url: String) {
        this.header = 8
        this.url = url
        val app = activity.applicationContext
        this.context = app
        this.prefs = app.getSharedPreferences("kit_json_updates", 0)
    }

    /**
     * Returns UpdateError, UpdateAvailable or UpdateNotAvailable. A null URL skips the fetch without
     * recording an error, so the stored result is used instead.
     */
    suspend fun checkForUpdate(): UpdateStatus {
        var info: UpdateInfo? = null
        var error: String? = null
        val url = this.url as String?
        val app = this.context as Context
        if (url != null) {
            // The INTERNET permission check runs once and is kept in Flags.internetAllowed for all
            // later calls and instances.
            if (Flags.internetAllowed == null) {
                val granted = ContextCompat.checkSelfPermission(
                    app, "android.permission.INTERNET"
                ) == PackageManager.PERMISSION_GRANTED
                Flags.internetAllowed = granted
            }
            val allowed = Flags.internetAllowed!!
            if (allowed) {
                try {
                    info = this.fetchUpdate(url)
                } catch (t: Throwable) {
                    error = t.toString()
                }
            } else {
                error = "No INTERNET permission"
            }
        }
        val prefs = this.prefs as SharedPreferences
        // A successful fetch overwrites the stored fields; otherwise the stored copy is rebuilt,
        // with a stored code of 0 meaning that nothing was saved.
        if (info != null) {
            prefs.edit().putString("name", info.name).putInt("code", info.code)
                .putString("url", info.url).putString("notes", info.notes).apply()
        } else {
            val code = prefs.getInt("code", 0)
            if (code != 0) {
                info = UpdateInfo(
                    prefs.getString("name", "") ?: "",
                    prefs.getString("url", "") ?: "",
                    prefs.getString("notes", "") ?: "",
                    code,
                )
            }
        }
        var current = 0
        try {
            val pkg = app.packageManager.getPackageInfo(app.packageName, 0)
            // From API 28 the long version code is truncated to Int; if the package is not found,
            // current stays 0, so any stored code above 0 counts as newer.
            if (Build.VERSION.SDK_INT >= 28) {
                val long = PackageInfoCompat.getLongVersionCode(pkg)
                current = long.toInt()
            } else {
                val i = pkg.versionCode
                current = i
            }
        } catch (e: PackageManager.NameNotFoundException) {
            current = 0
        }
        if (info == null) {
            // The fetch exception text or the permission message takes precedence over the generic
            // "No update file to read".
            val reason = error ?: "No update file to read"
            return UpdateError(reason)
        }
        val resolved = info
        // For example, code 42 against installed 41 gives UpdateAvailable; an installed 42 or
        // higher gives UpdateNotAvailable.
        return if (resolved.code > current) {
            UpdateAvailable(info)
        } else {
            UpdateNotAvailable
        }
    }

    private suspend fun fetchUpdate(source: String): UpdateInfo? {
        // The network read runs on the IO dispatcher, so this caller's thread is not blocked.
        return withContext(Dispatchers.IO, FetchNotesBlock(source, null, 1))
    }
}
