/*
 * Where a promo icon comes from: an asset bundled with the app or an HTTP(S) URL (see
 * FileDownloader.createSource). The label keys FileDownloader.responseCache; load reads and decodes
 * the image, blocking, so it runs on a worker thread.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

sealed class ImageSource : LabelSource() {
    abstract fun load(context: Context): Bitmap?
}

data class AssetSource(val path: String) : ImageSource() {
    override fun getLabel(): String = "asset:$path"

    override fun load(context: Context): Bitmap? = context.assets.open(path).use { BitmapFactory.decodeStream(it) }
}

data class UrlSource(val url: String) : ImageSource() {
    override fun getLabel(): String = url

    /** Downloads into the cache folder under a name made from the URL's hash, then decodes the file. */
    override fun load(context: Context): Bitmap? {
        val file = File(context.cacheDir, "kit_icon_" + Integer.toHexString(url.hashCode()))
        FileDownloader.downloadToFile(url, file)
        return BitmapFactory.decodeFile(file.path)
    }
}
