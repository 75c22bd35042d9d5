/*
 * Converts between org.json objects and Android Bundles. The JSON-to-Bundle direction is flat and
 * holds only strings. The Bundle-to-JSON direction recurses into nested Bundles and turns
 * collections into arrays.
 */
package com.branovex.android.utils;

import android.os.Bundle;

import com.branovex.logutils.Log;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {

    private static final String TAG = "DataUtils";

    private DataUtils() {

    }

    /**
     * Converts the given @param src json root object to a bundle.
     */
    public static Bundle JSONtoBundle(final JSONObject src) throws JSONException {
        final Bundle dst = new Bundle();
        // A null source yields an empty Bundle rather than null.
        if (src != null) {
            Iterator<String> iterator = src.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString renders every value as text, including nested objects and arrays, so
                // the result loses all nesting and types.
                String value = src.getString(key);
                dst.putString(key, value);
            }
        }
        return dst;
    }

    public static JSONObject bundleToJSON(Bundle bundle) {
        JSONObject json = new JSONObject();

        // A null or empty bundle yields an empty object rather than null.
        if (bundle == null || bundle.isEmpty()) {
            return json;
        }

        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                if (value instanceof Bundle) {
                    json.put(key, bundleToJSON((Bundle) value));
                } else if (value instanceof Collection<?>) {
                    json.put(key, new JSONArray((Collection<?>) value));
                } else {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                // An entry that JSONObject.put rejects is logged and dropped, and the remaining
                // keys are still converted.
                Log.e(TAG, "Couldn't add entry to JSON: " + key + " : " + value);
            }
        }
        return json;
    }
}
