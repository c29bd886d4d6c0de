/*
 * Collects stateless helpers used across the app: graphics-preset preference lookups and labels,
 * Vary header parsing and URL hashing, JSON-to-list mapping, bounds checks with formatted
 * messages, coroutine continuation wrapping and naming, serial descriptor hashing and rendering,
 * Parcel field readers and reflective GlideModule loading. The preference helpers all read the
 * default SharedPreferences through the application context, so any Context works. The Parcel
 * readers share readSize, which takes a field's length either from the high bits of a header word
 * or from the next int in the parcel.
 */
package app.core

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.preference.PreferenceManager
import inc.trilokia.pubgfxtool.R
import java.io.Closeable
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.security.NoSuchAlgorithmException
import java.util.TreeSet
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.json.JSONArray
import org.json.JSONObject

object IntrinsicsUtils {
    /**
     * A missing key and a stored null both yield "6".
     */
    fun getVersionPref(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getString(context.getString(R.string.kVersion), "6") ?: "6"

    /**
     * Hashes the UTF-8 bytes of the URL text with MD5 and returns the digest as hex.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun md5Hash(url: RequestUrl): String = CoroutineKey.fromUtf8(url.text).digest("MD5").hex()

    /**
     * Matches header names case-insensitively and splits each Vary value on commas, trimming each
     * piece. The set's case-insensitive order makes "Accept-Encoding" and "accept-encoding"
     * collapse to the first one added. Empty pieces are kept: "a,,b" adds "a", "" and "b". With no
     * Vary header an empty set is returned.
     */
    fun parseVaryHeaders(headers: DataSourceKey): Set<String> {
        var result: MutableSet<String>? = null
        for (i in 0 until headers.size()) {
            if (!"Vary".equals(headers.name(i), ignoreCase = true)) continue
            val value = headers.value(i)
            if (result == null) {
                result = TreeSet(String.CASE_INSENSITIVE_ORDER)
            }
            for (field in value.split(',')) {
                result.add(field.trim())
            }
        }
        return result ?: emptySet()
    }

    fun getGraphicsType(context: Context): String {
        val pref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getString(context.getString(R.string.kGraphicsType), "customize") ?: "customize"
        // Any stored string that is not a known preset name reads back as "customize".
        return if (pref == "air" || isGraphicsPreset(pref)) pref else "customize"
    }

    /**
     * Version "10" or a true kZerolag flag overrides the stored choice and forces "customize";
     * otherwise the validated stored type is returned.
     */
    fun getEffectiveGraphicsType(context: Context): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val version = prefs.getString(context.getString(R.string.kVersion), "6") ?: "6"
        return if (version == "10" || prefs.getBoolean(context.getString(R.string.kZerolag), false)) {
            "customize"
        } else {
            getGraphicsType(context)
        }
    }

    fun isGraphicsPreset(type: String?): Boolean =
        type == "customize" || type == "balanced" || type == "fps" || type == "quality" || type == "air"

    /**
     * Unlike isGraphicsPreset, this rejects "customize" and "air".
     */
    fun isAdvancedPreset(type: String?): Boolean =
        type == "balanced" || type == "fps" || type == "quality"

    /**
     * Unknown types get the customize label. For "air", only version "11" or "12" shows gt_air;
     * any other version, including null, shows gt_flash.
     */
    fun getGraphicsLabel(context: Context, type: String, version: String?): String = when (type) {
        "balanced" -> context.getString(R.string.gt_balanced)
        "fps" -> context.getString(R.string.gt_fps)
        "quality" -> context.getString(R.string.gt_quality)
        "air" -> if ("11" == version || "12" == version) context.getString(R.string.gt_air) else context.getString(R.string.gt_flash)
        else -> context.getString(R.string.gt_customize)
    }

    /**
     * Null mapper results are dropped, so the list can be shorter than the array. Every element
     * must be a JSON object, since getJSONObject throws JSONException otherwise. A null array
     * gives an empty list.
     */
    fun mapJsonArray(array: JSONArray?, mapper: ResultHandler): List<Any> {
        if (array == null) return emptyList()
        val result = mutableListOf<Any>()
        for (i in 0 until array.length()) {
            mapper.invoke(array.getJSONObject(i))?.let(result::add)
        }
        return result
    }

    /**
     * Unlike mapJsonArray, null mapper results are kept, one entry per key, in the order the key
     * iterator yields them. Every value must itself be a JSON object.
     */
    fun mapJsonObject(obj: JSONObject?, mapper: MultiFunction): List<Any?> {
        if (obj == null) return emptyList()
        val result = mutableListOf<Any?>()
        val keys = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            result.add(mapper.invoke(obj.getJSONObject(key), key))
        }
        return result
    }

    fun identityHex(value: Any?): String = Integer.toHexString(System.identityHashCode(value))

    /** Never returns normally. */
    suspend fun awaitSuspend(): Nothing = suspendCoroutineUninterceptedOrReturn { continuation ->
        val tracing = Continuation4(1, intercept(continuation))
        tracing.initCancellability()
        tracing.getResult()
    }

    /**
     * Picks the context-free completion wrapper when the context is EmptyContext and returns
     * whatever block returns directly to the caller.
     */
    fun runSuspendBlock(block: CoroutineBlock, receiver: Any?, continuation: Continuation<Any?>): Any? {
        val context = continuation.context
        val completion = if (context === EmptyContext) {
            ContinuationWithoutContext(continuation)
        } else {
            ContinuationWithContext(continuation, context)
        }
        return block.invoke(receiver, completion)
    }

    /**
     * Only Continuation2 instances are intercepted; any other continuation, or a null intercepted
     * result, comes back unchanged.
     */
    fun intercept(continuation: Continuation<*>): Continuation<*> =
        (continuation as? Continuation2)?.intercepted() ?: continuation

    /**
     * Valid indices are 0 until size, so index == size fails. Example: index 3 with size 3 takes
     * the "must be less than size" message; index -1 takes the "must not be negative" one.
     */
    fun checkElementIndex(index: Int, size: Int) {
        if (index !in 0 until size) {
            throw IndexOutOfBoundsException(badElementIndexMessage(index, size))
        }
    }

    private fun badElementIndexMessage(index: Int, size: Int): String = when {
        index < 0 -> LenientFormat.format("%s (%s) must not be negative", "index", index)
        // Index is tested first, so index -1 with size -1 still reports the index; only a
        // non-negative index with a negative size throws IllegalArgumentException.
        size < 0 -> throw IllegalArgumentException(StringFormat.prefixed(size, "negative size: "))
        else -> LenientFormat.format("%s (%s) must be less than size (%s)", "index", index, size)
    }

    /**
     * Without a pending cause, a close failure propagates; with one, the close failure is attached
     * to cause as suppressed so the original error stays primary.
     */
    fun closeFinally(closeable: Closeable?, cause: Throwable?) {
        if (closeable == null) return
        if (cause == null) {
            closeable.close()
        } else {
            try {
                closeable.close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
        }
    }

    /**
     * Accepts 0 <= start <= end <= size, so an empty range at size passes. Example: start 5, end
     * 3, size 10 passes both position checks and reports end below start; start 2, end 11, size 10
     * reports the end index.
     */
    fun checkRangeBounds(start: Int, end: Int, size: Int) {
        if (start < 0 || end < start || end > size) {
            val message = when {
                start !in 0..size -> badPositionMessage(start, size, "start index")
                end !in 0..size -> badPositionMessage(end, size, "end index")
                else -> LenientFormat.format("end index (%s) must not be less than start index (%s)", end, start)
            }
            throw IndexOutOfBoundsException(message)
        }
    }

    /**
     * Blocks that are BaseContinuation build their own continuation; any other block is wrapped,
     * with the context-free wrapper when the context is EmptyContext.
     */
    fun createCoroutine(receiver: Continuation<*>, continuation: Continuation<Any?>, block: CoroutineBlock): Continuation<*> =
        when (block) {
            is BaseContinuation -> block.create(receiver, continuation)
            else -> {
                val context = continuation.context
                if (context === EmptyContext) {
                    ProbeCreate(continuation, receiver, block)
                } else {
                    ProbeCreateWithContext(continuation, context, block, receiver)
                }
            }
        }

    /**
     * Positions run 0..size inclusive, unlike element indices; this only builds the message for a
     * position already found out of range.
     */
    fun badPositionMessage(index: Int, size: Int, description: String): String = when {
        index < 0 -> LenientFormat.format("%s (%s) must not be negative", description, index)
        size < 0 -> throw IllegalArgumentException(StringFormat.prefixed(size, "negative size: "))
        else -> LenientFormat.format("%s (%s) must not be greater than size (%s)", description, index, size)
    }

    /**
     * Combines the serial name, the type parameters' content hash, then two 31-based rolling
     * hashes over the elements: one of their serial names, one of their kinds. Each loop reads
     * index elementsCount - i, which runs 0 up to elementsCount - 1. With no elements both rolling
     * hashes stay 1.
     */
    fun typeHashCode(descriptor: SerialDescriptor, typeParameters: Array<SerialDescriptor>): Int {
        var result = descriptor.serialName.hashCode() * 31 + typeParameters.contentHashCode()

        var nestedHash = 1
        for (i in descriptor.elementsCount downTo 1) {
            nestedHash = 31 * nestedHash + (descriptor.getElementDescriptor(descriptor.elementsCount - i).serialName?.hashCode() ?: 0)
        }
        result = result * 31 + nestedHash

        var contextualHash = 1
        for (i in descriptor.elementsCount downTo 1) {
            contextualHash = 31 * contextualHash + (descriptor.getElementDescriptor(descriptor.elementsCount - i).kind?.hashCode() ?: 0)
        }
        result = result * 31 + contextualHash

        return result
    }

    fun safeToString(continuation: Continuation<*>): String {
        if (continuation is DispatchingContinuation) return continuation.toString()
        // toString of an arbitrary continuation may throw; that failure is caught and replaced by
        // the class name with the identity hash.
        val result = try {
            Result.success("$continuation@${identityHex(continuation)}")
        } catch (error: Throwable) {
            Result.failure(error)
        }
        return if (result.exceptionOrNull() != null) {
            "${continuation.javaClass.name}@${identityHex(continuation)}"
        } else {
            result.getOrThrow()
        }
    }

    /**
     * Renders serialName(name: kind, ...) over the elements in order; a nullable element
     * contributes an empty string, leaving a blank slot between separators.
     */
    fun renderTypeString(descriptor: SerialDescriptor): String =
        (0 until descriptor.elementsCount).joinToString(", ", "${descriptor.serialName}(", ")") { index ->
            val nested = descriptor.getElementDescriptor(index)
            if (nested.isNullable) "" else "${nested.serialName}: ${nested.kind}"
        }

    /**
     * A missing class becomes IllegalArgumentException; each reflective failure of the no-argument
     * constructor is rethrown as a RuntimeException naming the class, with the original as cause.
     */
    fun instantiateGlideModule(className: String) {
        val module = try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            throw IllegalArgumentException("Unable to find GlideModule implementation", e)
        }
        val instance = try {
            module.getDeclaredConstructor().newInstance()
        } catch (e: InstantiationException) {
            throwModuleInstantiationError(module, e)
        } catch (e: IllegalAccessException) {
            throwModuleInstantiationError(module, e)
        } catch (e: NoSuchMethodException) {
            throwModuleInstantiationError(module, e)
        } catch (e: InvocationTargetException) {
            throwModuleInstantiationError(module, e)
        }
        throw RuntimeException("Expected instanceof GlideModule, but found: $instance")
    }

    /**
     * Returns the position where the object ends. The start is taken after readSize, so when the
     * length comes as a separate int the end is measured from the body. The header's low 16 bits
     * must match the expected marker. Overflow in start + size shows as end < start and is
     * rejected, as is an end past dataSize.
     */
    fun readObjectHeader(parcel: Parcel): Int {
        val header = parcel.readInt()
        val size = readSize(parcel, header)
        val start = parcel.dataPosition()
        if (header.toChar() != '\u4f45') {
            throw ParcelReadException("Expected object header. Got 0x" + Integer.toHexString(header), parcel)
        }
        val end = start + size
        if (end < start || end > parcel.dataSize()) {
            throw ParcelReadException(StringUtils.interleave("Size read is invalid start=", " end=", start, end), parcel)
        }
        return end
    }

    /**
     * The field's length must be exactly 4 before the int is read; any other size throws, printed
     * in decimal and hex.
     */
    fun readExpectedInt(parcel: Parcel, expectedFieldId: Int): Int {
        val size = readSize(parcel, expectedFieldId)
        if (size != 4) {
            throw ParcelReadException(
                "Expected size 4 got " + size + " (0x" + Integer.toHexString(size) + ")",
                parcel
            )
        }
        return parcel.readInt()
    }

    /**
     * A zero length means null. After the creator reads, the position jumps to start + size, so
     * the next field is found by the recorded length however many bytes the creator consumed.
     */
    fun readTypedObject(parcel: Parcel, expectedFieldId: Int, creator: Parcelable.Creator<*>): Parcelable? {
        val size = readSize(parcel, expectedFieldId)
        val start = parcel.dataPosition()
        if (size == 0) return null
        val value = creator.createFromParcel(parcel) as Parcelable
        parcel.setDataPosition(start + size)
        return value
    }

    @Throws(IOException::class)
    fun readStrictInt(source: TextSource): Int = try {
        val value = source.readDecimalLong()
        val suffix = source.readLineStrict(Long.MAX_VALUE)
        if (value < 0L || value > Int.MAX_VALUE || suffix.isNotEmpty()) {
            throw IOException("expected an int but was \"$value$suffix\"")
        }
        value.toInt()
    } catch (e: NumberFormatException) {
        throw IOException(e.message)
    }

    /**
     * If the upper 16 bits of expectedFieldId are not all ones, they are the size: 0x00080003
     * gives 8. If they are all ones, the size is read as a separate int, advancing the parcel.
     */
    fun readSize(parcel: Parcel, expectedFieldId: Int): Int =
        if ((expectedFieldId and 0xffff.inv()) != -65536) {
            expectedFieldId shr 16 and 65535
        } else {
            parcel.readInt()
        }

    /**
     * Returns Nothing, so each catch branch can end in it as an expression.
     */
    fun throwModuleInstantiationError(clazz: Class<*>, exception: ReflectiveOperationException): Nothing =
        throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", exception)

    var enabled: Boolean = false
    val defaultInstance = DefaultMarker()
    val noOwner = Symbol("NO_OWNER", 0)
}
