/*
 * Null-tolerant JSON readers: a null object or array, a missing key or a JSON null all give the
 * fallback, or null.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/** JSON reads that give a fallback instead of throwing. */
public class JsonUtils {
    public static JSONArray optJSONArray(JSONObject object, String name, JSONArray fallback) {
        JSONArray array = object == null ? null : object.optJSONArray(name);
        return array == null ? fallback : array;
    }

    public static JSONObject optJSONObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static String optString(JSONObject object, String name, String fallback) {
        // isNull is checked first because optString turns a JSON null into the text "null".
        return object == null || object.isNull(name) ? fallback : object.optString(name, fallback);
    }
}
