/*
 * Collects stateless helpers used across the app: graphics-preset preference lookups and labels,
 * JSON-to-list mapping, closing with a pending cause, Parcel field readers and reflective
 * GlideModule loading. The preference helpers all read the default SharedPreferences through the
 * application context, so any Context works. The Parcel readers share readSize, which takes a
 * field's length either from the high bits of a header word or from the next int in the parcel.
 */
package app.core

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.preference.PreferenceManager
import com.bumptech.glide.module.GlideModule
import inc.trilokia.pubgfxtool.R
import java.io.Closeable
import java.lang.reflect.InvocationTargetException
import org.json.JSONArray
import org.json.JSONObject

object IntrinsicsUtils {
    /**
     * A missing key and a stored null both yield "6".
     */
    fun getVersionPref(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getString(context.getString(R.string.kVersion), "6") ?: "6"

    @JvmStatic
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

    @JvmStatic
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
    @JvmStatic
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
    @JvmStatic
    fun mapJsonArray(array: JSONArray?, mapper: (Any?) -> Any?): List<Any> {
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
    @JvmStatic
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

    /**
     * Without a pending cause, a close failure propagates; with one, the close failure is attached
     * to cause as suppressed so the original error stays primary.
     */
    @JvmStatic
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
     * A missing class becomes IllegalArgumentException; each reflective failure of the no-argument
     * constructor is rethrown as a RuntimeException naming the class, with the original as cause.
     */
    fun instantiateGlideModule(className: String): GlideModule {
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
        if (instance !is GlideModule) throw RuntimeException("Expected instanceof GlideModule, but found: $instance")
        return instance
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
}
