/*
 * Converts JSON text into MRGSMap and MRGSList, recursing through nested objects and arrays. For
 * example, {"a":[1,{"b":null}]} gives a map whose a is a list holding 1 and a map with b mapped to
 * null.
 */
package games.my.mrgs.utils;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MRGSJson {
    private MRGSJson() {
    }

    /**
     * @return the JSON object's text as an MRGSMap, or null when the text is no JSON object.
     */
    public static MRGSMap mapWithString(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Text that is a JSON array rather than an object also throws JSONException and gives
            // null.
            return toMap(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    private static MRGSMap toMap(JSONObject object) {
        final MRGSMap map = new MRGSMap();
        final Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            map.put(key, toValue(object.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            final JSONArray array = (JSONArray) value;
            final MRGSList list = new MRGSList();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes a plain null; numbers, strings and booleans pass through
        // unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
