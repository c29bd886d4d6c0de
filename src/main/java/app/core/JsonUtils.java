/*
 * Reads an optional string field of a JSON object: null when the key is absent or holds null.
 */
package app.core;

import org.json.JSONObject;

public final class JsonUtils {
    public static String optString(JSONObject obj, String key) {
        return obj.isNull(key) ? null : obj.optString(key);
    }
}
