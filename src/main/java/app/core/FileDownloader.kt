/*
 * Downloads files and text over HTTP and turns icon references into image sources. downloadToFile
 * and fetchText block; downloadToFile writes through a temporary file renamed into place, while
 * createSource and getSources only inspect strings. responseCache is a shared LruCache that holds
 * at most 32 entries.
 */
package app.core

import android.util.LruCache
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object FileDownloader {
    /**
     * Downloads [url] into [file] through a sibling `.tmp` file, blocking — call from a worker thread.
     */
    fun downloadToFile(url: String, file: File) {
        val tmp = File(file.path + ".tmp")
        get(url) { input ->
            FileOutputStream(tmp).use { output -> input.copyTo(output) }
        }
        // The target is replaced only after the whole copy finished, so this call never leaves
        // a partial body under the target name.
        if (!tmp.renameTo(file)) {
            throw IllegalStateException("Couldn't keep $file")
        }
    }

    /**
     * Reads the body of [url] as UTF-8 text, blocking; like downloadToFile it accepts only status
     * 200.
     */
    fun fetchText(url: String): String = get(url) { it.bufferedReader().readText() }

    /** Opens [url] and hands its body to [read], blocking; the connection is closed afterwards. */
    private inline fun <T> get(url: String, read: (InputStream) -> T): T {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 10_000
            conn.readTimeout = 10_000
            // Only status 200 is accepted; any other code throws before the body is read.
            if (conn.responseCode != 200) {
                throw IllegalStateException("HTTP " + conn.responseCode + " from " + url)
            }
            return conn.inputStream.use(read)
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Two loading sources: a bundled asset (`asset:foo.png` or
     * `file:///android_asset/foo.png`) or an HTTP(S) URL.
     *
     * @param url the raw reference; surrounding whitespace is ignored
     * @return [AssetSource] for asset paths, [UrlSource] for HTTP(S) URLs, `null` if unusable
     */
    fun createSource(url: String?): ImageSource? {
        // A null reference becomes an empty string, which matches no prefix and yields null.
        val u = url?.trim() ?: ""

        val assetPath = when {
            u.startsWith("file:///android_asset/") -> u.removePrefix("file:///android_asset/")
            u.startsWith("asset:") -> u.removePrefix("asset:")
            else -> null
        }
        if (assetPath != null) {
            // Leading slashes are dropped, so "asset:/a.png" and "asset:a.png" give the same path;
            // an empty path gives null.
            val cleanPath = assetPath.trimStart('/')
            return cleanPath.takeIf { it.isNotBlank() }?.let { AssetSource(it) }
        }

        if (u.startsWith("https://", true) || u.startsWith("http://", true)) {
            return UrlSource(u)
        }

        return null
    }

    /**
     * toSet keeps first-seen order, so a fallback equal to the primary is dropped and the primary
     * stays first; unusable references are left out, so callers can read each source's label.
     */
    @JvmStatic
    fun getSources(e: PromoApp): List<ImageSource> = listOfNotNull(createSource(e.iconUrl), createSource(e.iconFallbackUrl)).toSet().toList()

    @JvmField
    val responseCache = LruCache<String, Any>(32)
}
