/*
 * Loads a promo config and exposes the promoted apps that are still worth showing, along with a
 * drawer title. Every public query goes through fetchPromoConfig, which takes a mutex and tries
 * three sources in order: a fresh network download, then the JSON cached in shared preferences,
 * then the JSON passed to the constructor. Installed apps are checked through the package manager,
 * and the INTERNET permission check is cached once per process.
 */
package app.core

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import inc.trilokia.pubgfxtool.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/** Fetches promo app info from a URL, the cached copy, or the bundled json. */
class PromoRepository(context: Activity, private val url: String?, private val json: String?, private val title: String? = null) {

  /**
   * Cache lifetime in milliseconds: 24 × 3,600,000 = 86,400,000.
   */
  private val cacheDuration = TimeUnit.HOURS.toMillis(24)

  private val appContext = context.applicationContext
  private val prefs = appContext.getSharedPreferences("kit_promos", Context.MODE_PRIVATE)
  /**
   * Serialises fetchPromoConfig so that concurrent callers never download or write the cache at
   * the same time.
   */
  private val lock = Mutex()

  /** Get promo apps that aren't the app itself and aren't already installed. */
  suspend fun getUninstalledPromos(): List<PromoApp> {
    val promoConfig = fetchPromoConfig() ?: return emptyList()
    val packageName: String = appContext.packageName
    val uninstalled = promoConfig.apps.filter { it.packageName != packageName && !isInstalled(it.packageName) }
    // Ascending priority, so an app with priority 1 comes before one with priority 5; ties keep
    // their config order because the sort is stable.
    return uninstalled.sortedBy { it.priority }
  }

  /** Get the title for a promo source, preferring manually set title over URL-provided title. */
  suspend fun getTitle(): String? {
    // The config is fetched even when a manual title is set, because this call runs before the
    // title check.
    val fetched = fetchPromoConfig()
    // A blank manual title such as "  " trims to empty and falls through to the fetched title; if
    // both are blank the result is null.
    return title?.trim()?.takeIf { it.isNotEmpty() }
      ?: fetched?.title?.trim()?.takeIf { it.isNotEmpty() }
  }

  /** Get the "More Apps" drawer title, optionally including promo source information. */
  suspend fun getMoreAppsTitle(): String {
    val sourceTitle = getTitle()
    return if (sourceTitle != null) appContext.getString(R.string.kit_more_apps_from, sourceTitle)
    else appContext.getString(R.string.kit_more_apps)
  }

  /** Fetch promos from URL (with caching), else the cached json, else the bundled promo json. */
  suspend fun fetchPromoConfig(): PromoConfig? = lock.withLock {
    val cachedJson = prefs.getString("json", null)
    val now = System.currentTimeMillis()

    // The network is tried only when a URL exists, the permission is held, and the cache is empty
    // or stale; a copy fetched 25 hours ago counts as stale.
    if (url != null && isNetworkAllowed() &&
      (cachedJson == null || now - prefs.getLong("fetched_at", 0) >= cacheDuration)
    ) {
      // Download and parse failures both become null, and the raw text is kept with its parsed
      // result so that only text which parsed gets cached.
      val fresh = runCatching { withContext(Dispatchers.IO) { fetchPromoJson(url) } }.getOrNull()?.let { raw ->
        runCatching { parseJson(raw) }.getOrNull()?.let { raw to it }
      }
      if (fresh != null) {
        // The timestamp is the time read before the download started.
        prefs.edit().putString("json", fresh.first).putLong("fetched_at", now).apply()
        return@withLock fresh.second
      }
    }

    // A stale cache is still used when the refresh failed; if the cache does not parse, the
    // bundled JSON is the last resort, and null is returned if that fails too.
    cachedJson?.let { runCatching { parseJson(it) }.getOrNull() }?.let { return@withLock it }
    json?.let { runCatching { parseJson(it) }.getOrNull() }
  }

  /** Whether the app holds the INTERNET permission; the answer is cached process-wide. */
  private fun isNetworkAllowed(): Boolean {
    // The flag is shared across the whole process, so the first answer is reused by every
    // instance.
    Flags.internetAllowed?.let { return it }
    val allowed = ContextCompat.checkSelfPermission(appContext, Manifest.permission.INTERNET) ==
      PackageManager.PERMISSION_GRANTED
    Flags.internetAllowed = allowed
    return allowed
  }

  /** Whether [packageName] is installed on this device. */
  private fun isInstalled(packageName: String): Boolean =
    try {
      // NameNotFoundException is what marks the package as not installed.
      appContext.packageManager.getPackageInfo(packageName, 0)
      true
    } catch (e: PackageManager.NameNotFoundException) {
      false
    }

  /** Downloads the promo JSON, blocking; the caller runs it on the IO dispatcher. */
  private fun fetchPromoJson(url: String?): String = FileDownloader.fetchText(checkNotNull(url))

  /** Parses a promo JSON object ("title" and a "promos" array); malformed text throws. */
  private fun parseJson(raw: String): PromoConfig = PromoConfig(JSONObject(raw))
}
