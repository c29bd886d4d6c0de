/*
 * One class whose three untyped fields (chain, decodeFactory, maxSize) mean something different
 * for each constructor, with header recording which layout was built. Depending on that layout it
 * builds a RemovePackageExtra from two resolved sources, transcodes drawables, keeps a map of weak
 * resource references tied to a reference queue, checks an update file against the installed
 * version code, or decodes bitmaps and detects image types from a buffer, stream or file
 * descriptor. Every method casts the fields to the types its own constructor stored, so it may
 * only be called on an instance built with that layout.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import inc.trilokia.pubgfxtool.activities.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.FileInputStream
import java.lang.ref.ReferenceQueue
import java.nio.ByteBuffer
import java.util.concurrent.Executors

class ResourceLoader : Transcoder, ResultSource {

    /**
     * decodeBitmap and getImageType branch on this value: 5 reads a ByteBuffer, 6 reads a wrapped
     * stream, and any other value reads a file descriptor; the four-argument constructor takes the
     * value from the caller.
     */
    val header: Int

    var chain: Any? = null

    var decodeFactory: Any? = null

    var maxSize: Any? = null

    constructor(chain: Any?, decodeFactory: Any?, maxSize: Any?, header: Int) {
        this.header = header
        this.chain = chain
        this.decodeFactory = decodeFactory
        this.maxSize = maxSize
    }

    /**
     * Header 2 leaves every field null; any other value creates the key-to-reference map and the
     * reference queue used by put2 and release, then starts BackgroundTask(1, this) on a new
     * single-thread executor.
     */
    constructor(header: Int) {
        this.header = header
        when (header) {
            2 -> {}
            else -> {
                val executor = Executors.newSingleThreadExecutor(WorkerThreadFactory(0))
                this.chain = HashMap<Any?, Any?>()
                this.decodeFactory = ReferenceQueue<Any?>()
                executor.execute(BackgroundTask(1, this))
            }
        }
    }

    /**
     * Header 8 layout for checkForUpdate: chain is the update URL, decodeFactory is the
     * application context and maxSize is the "kit_json_updates" preferences that cache the last
     * result.
     */
    constructor(activity: MainActivity, url: String) {
        this.header = 8
        this.chain = url
        val app = activity.applicationContext
        this.decodeFactory = app
        this.maxSize = app.getSharedPreferences("kit_json_updates", 0)
    }

    /**
     * Header 6 layout: chain wraps the stream together with the pool, decodeFactory is the pool
     * and maxSize is the parser list.
     */
    constructor(stream: SourceStream, list: ArrayList<*>, pool: BufferPool) {
        this.header = 6
        Checks.notNull(pool, "Argument must not be null")
        this.decodeFactory = pool
        Checks.notNull(list, "Argument must not be null")
        this.maxSize = list
        this.chain = WrappedValue(stream, pool)
    }

    /**
     * Header 7 layout, with the fields swapped relative to header 6: chain is the pool,
     * decodeFactory is the parser list and maxSize rewinds the descriptor, which matches the casts
     * in getImageType's default branch.
     */
    constructor(descriptor: ParcelFileDescriptor, list: ArrayList<*>, pool: BufferPool) {
        this.header = 7
        Checks.notNull(pool, "Argument must not be null")
        this.chain = pool
        Checks.notNull(list, "Argument must not be null")
        this.decodeFactory = list
        this.maxSize = ParcelFileDescriptorRewinder(descriptor)
    }

    /**
     * Header 4 layout: maxSize holds the handler, decodeFactory the callback and chain the job.
     */
    constructor(handler: ResultHandler, callback: ReadyCallback, job: LoadJob) {
        this.header = 4
        this.maxSize = handler
        this.decodeFactory = callback
        this.chain = job
    }

    /**
     * Resolves chain first and decodeFactory second, then unwraps the context held in maxSize and
     * combines all three into a RemovePackageExtra.
     */
    override fun resolve(): Any {
        val first = (this.chain as ResultSource).resolve()
        val second = (this.decodeFactory as ResultSource).resolve() as UpdateManager
        val app = ((this.maxSize as WrappedValue).value as ContextHolder).context
        return RemovePackageExtra(first as UpdateSource, second, app)
    }

    /**
     * A BitmapDrawable's bitmap is wrapped with chain's store and sent to decodeFactory; a
     * DrawableResource is passed unchanged to maxSize; anything else, including a null drawable,
     * yields null.
     */
    override fun transcode(source: DecodeResult, options: DecodeOptions2): DecodeResult? {
        val drawable = source.get() as Drawable?
        if (drawable is BitmapDrawable) {
            val factory = this.decodeFactory as BitmapTranscoder
            val bitmap = drawable.bitmap
            val wrapped = PooledBitmap.obtain(this.chain as BitmapStore, bitmap)
            return factory.transcode(wrapped, options)
        }
        if (drawable is DrawableResource) {
            val factory = this.maxSize as ImageTranscoder
            return factory.transcode(source, options)
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun put2(key: ResourceKey, resource: CachedResource) {
        val reference = ResourceReference(key, resource, this.decodeFactory as ReferenceQueue<Any?>)
        val previous = (this.chain as HashMap<Any?, Any?>).put(key, reference) as ResourceReference?
        if (previous != null) {
            previous.resource = null
            previous.clear()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun release(reference: ResourceReference) {
        val resource = synchronized(this) {
            (this.chain as HashMap<Any?, Any?>).remove(reference.key)
            if (!reference.cacheable) {
                return
            }
            reference.resource ?: return
        }
        // The resource is wrapped again with the flags true and false and the same key, and the
        // handler in maxSize takes it.
        val cached = CachedResource(resource, true, false, reference.key, this.maxSize as ResultHandler)
        (this.maxSize as ResultHandler).handle(reference.key, cached)
    }

    /**
     * Returns UpdateError, UpdateAvailable or UpdateDownloaded. A null URL skips the fetch without
     * recording an error, so the stored result is used instead.
     */
    suspend fun checkForUpdate(): Any {
        var info: UpdateInfo? = null
        var error: String? = null
        val url = this.chain as String?
        val app = this.decodeFactory as Context
        if (url != null) {
            // The INTERNET permission check runs once and is kept in PermissionCache.hasInternet
            // for all later calls and instances.
            if (PermissionCache.hasInternet == null) {
                val granted = ContextCompat.checkSelfPermission(
                    app, "android.permission.INTERNET"
                ) == PackageManager.PERMISSION_GRANTED
                PermissionCache.hasInternet = granted
            }
            val allowed = PermissionCache.hasInternet!!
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
        val prefs = this.maxSize as SharedPreferences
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
                val long = ApiCompat.longVersionCode(pkg)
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
        // higher gives UpdateDownloaded.
        return if (resolved.code > current) {
            UpdateAvailable(info)
        } else {
            UpdateDownloaded
        }
    }

    private suspend fun fetchUpdate(source: String): UpdateInfo? {
        // The network read runs on the IO dispatcher, so this caller's thread is not blocked.
        return withContext(Dispatchers.IO, FetchNotesBlock(source, null, 1))
    }

    /**
     * Each branch resets its source before decoding, so repeated calls on the same instance read
     * from the start.
     */
    fun decodeBitmap(options: BitmapFactory.Options): Bitmap? {
        when (this.header) {
            5 -> {
                val buffer = ByteBuffers.rewind(this.chain as ByteBuffer)
                return BitmapFactory.decodeStream(BufferInputStream(buffer), null, options)
            }
            6 -> {
                val stream = (this.chain as WrappedValue).value as BufferedImageStream
                stream.reset()
                return BitmapFactory.decodeStream(stream, null, options)
            }
            else -> {
                val rewinder = this.maxSize as ParcelFileDescriptorRewinder
                return BitmapFactory.decodeFileDescriptor(rewinder.rewindAndGet().fileDescriptor, null, options)
            }
        }
    }

    fun getImageType(): ImageType {
        when (this.header) {
            5 -> {
                return CommonHelpers.imageTypeOf(this.decodeFactory as List<*>, ByteBuffers.rewind(this.chain as ByteBuffer))
            }
            6 -> {
                val parsers = this.maxSize as List<*>
                val stream = (this.chain as WrappedValue).value as BufferedImageStream
                stream.reset()
                return CommonHelpers.imageTypeOfStream(parsers, stream, this.decodeFactory as BufferPool)
            }
            else -> {
                // The descriptor branch tries the parsers in order, each on a fresh stream over
                // the rewound descriptor; the finally block releases the stream and rewinds again
                // even when a parser throws. The first result other than UNKNOWN wins, and an
                // empty list or all-UNKNOWN results give UNKNOWN.
                val parsers = this.decodeFactory as List<*>
                val rewinder = this.maxSize as ParcelFileDescriptorRewinder
                val pool = this.chain as BufferPool
                val size = parsers.size
                for (i in 0 until size) {
                    val parser = parsers[i] as HeaderParser
                    var stream: BufferedImageStream? = null
                    val last = try {
                        stream = BufferedImageStream(FileInputStream(rewinder.rewindAndGet().fileDescriptor), pool)
                        parser.typeOf(stream)
                    } finally {
                        stream?.release()
                        rewinder.rewindAndGet()
                    }
                    if (last != ImageType.UNKNOWN) {
                        return last
                    }
                }
                return ImageType.UNKNOWN
            }
        }
    }
}
