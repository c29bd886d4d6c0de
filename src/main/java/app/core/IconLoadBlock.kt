/*
 * Loads a promo icon for CoroutineTask on the IO dispatcher: the sources are tried in order, and
 * the first bitmap that loads is kept in FileDownloader.responseCache under its source's label and
 * returned. A source that fails is skipped; null when none loads.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

class IconLoadBlock(
    private val sources: List<ImageSource>,
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Bitmap? {

    override suspend fun invoke(scope: CoroutineScope): Bitmap? {
        for (source in sources) {
            val bitmap = runCatching { source.load(context) }.getOrNull() ?: continue
            FileDownloader.responseCache.put(source.getLabel(), bitmap)
            return bitmap
        }
        return null
    }
}
