/*
 * Builds a map from preference keys to their default values by scanning the preference XML
 * resources, then caches it under a lock. saveApplySnapshot uses the map's key set to record the
 * currently stored value of each preference. readPreferenceDefaults walks each XML file and relies
 * on getXmlAttribute to read every key and default. Java callers reach these functions, and the
 * coroutine launcher below, as static methods of PreferenceUtils (saveApplySnapshot under the name
 * saveDefaultsSnapshot).
 */
@file:JvmName("PreferenceUtils")
package app.core

import android.content.Context
import android.content.res.XmlResourceParser
import androidx.preference.PreferenceManager
import inc.trilokia.pubgfxtool.R
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Files are read in this order, so a key that appears in a later file overwrites the default from
 * an earlier one.
 */
private var preferenceXmlResources = intArrayOf(R.xml.basic_preferences, R.xml.miscellaneous_preferences, R.xml.advance_preferences, R.xml.experimental_preferences)

/**
 * Null until the first getDefaults call. After that, the same map instance is returned to every
 * caller, so a caller that mutates it also changes the cache.
 */
private var cachedDefaults: HashMap<String, String?>? = null

private val defaultsLock = Any()

internal fun Context.getDefaults(): HashMap<String, String?> {
  synchronized(defaultsLock) {
    cachedDefaults?.let {
      return it
    }

    val map = HashMap<String, String?>()

    for (xmlResId in preferenceXmlResources) {
      readPreferenceDefaults(this, xmlResId, map)
    }

    // These run after XML parsing: the fixed values override any parsed defaults, and the removed
    // keys never appear in the snapshot.
    map[getString(R.string.kVersion)] = "6"
    map[getString(R.string.kGraphicsType)] = "customize"

    map.remove(getString(R.string.kmodeshizuku))
    map.remove(getString(R.string.kgltool))
    map.remove(getString(R.string.kshizuku))
    map.remove(getString(R.string.kApplyMode))
    map.remove(getString(R.string.kForceConfirm))
    map.remove(getString(R.string.kBottomBar))
    map.remove(getString(R.string.kBarIcons))

    cachedDefaults = map
    return map
  }
}

@JvmName("saveDefaultsSnapshot")
internal fun saveApplySnapshot(context: Context) {
  val applicationContext = context.applicationContext
  val snapshot = JSONObject()
  val all = PreferenceManager.getDefaultSharedPreferences(applicationContext).all

  try {
    for (key in applicationContext.getDefaults().keys) {
      val value = all[key]
      // A NUL character marks preferences that have no stored value
      snapshot.put(key, if (value == null) "\u0000" else value.toString())
    }
  } catch (_: JSONException) {
    return
  }

  applicationContext.getSharedPreferences("apply_tracker", Context.MODE_PRIVATE).edit().putString("snapshot", snapshot.toString()).apply()
}

private fun readPreferenceDefaults(context: Context, xmlResId: Int, map: HashMap<String, String?>) {
  try {
    context.resources.getXml(xmlResId).use { parser ->
      var eventType = parser.next()

      while (eventType != XmlPullParser.END_DOCUMENT) {
        if (eventType == XmlPullParser.START_TAG) {
          val tag = parser.name

          // Category and screen containers are skipped, as are tags without a key and plain
          // Preference tags. A preference with no defaultValue is still stored, with a null value.
          if (!tag.endsWith("PreferenceCategory") && !tag.endsWith("PreferenceScreen")) {
            val key = getXmlAttribute(context, parser, "key")

            if (!key.isNullOrEmpty() && tag != "Preference" && tag != "androidx.preference.Preference") {
              map[key] = getXmlAttribute(context, parser, "defaultValue")
            }
          }
        }

        eventType = parser.next()
      }
    }
  } catch (_: Exception) {
  }
}

private fun getXmlAttribute(context: Context, parser: XmlResourceParser, attribute: String): String? {
  val namespaces = arrayOf(
    "http://schemas.android.com/apk/res-auto",
    "http://schemas.android.com/apk/res/android",
  )

  for (namespace in namespaces) {
    // The res-auto namespace is checked before the android one. A resource reference is resolved
    // as a string, then as a boolean; otherwise the literal attribute text is returned.
    val resourceId = parser.getAttributeResourceValue(namespace, attribute, 0)

    if (resourceId != 0) {
      try {
        return context.resources.getString(resourceId)
      } catch (_: Exception) {
        try {
          return context.resources.getBoolean(resourceId).toString()
        } catch (_: Exception) {
          return null
        }
      }
    }

    val value = parser.getAttributeValue(namespace, attribute)

    if (value != null) {
      return value
    }
  }

  return null
}

/**
 * Java's form of CoroutineScope.launch: bit 0 of [defaults] (or a null [context]) runs the block in
 * the scope's own context. The block is a suspend lambda class such as CoroutineTask or NotesLoader.
 */
fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, defaults: Int): Job =
  scope.launch(if (context == null || defaults and 1 != 0) EmptyCoroutineContext else context, block = block)

/** Wraps a caught Throwable as a failed outcome, which callers tell apart with instanceof. */
fun toFailure(error: Throwable): FailureResult = FailureResult(error)
