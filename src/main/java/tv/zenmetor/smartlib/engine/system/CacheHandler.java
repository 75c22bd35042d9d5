/*
 * Gives JS a string key/value store backed by one private SharedPreferences file. createJSObject
 * binds getItem, setItem and removeItem of this instance as JS functions, and each call goes
 * straight to the preferences.
 */
package tv.zenmetor.smartlib.engine.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.Method;

import tv.zenmetor.motorjs.JSContext;

/**
 * Persistent key/value storage for the JS engine (getItem, setItem, removeItem), kept in
 * shared preferences.
 */
public class CacheHandler {

    private final SharedPreferences preferences;
    private final JSContext jsContext;

    public CacheHandler(Context context, JSContext jsContext) {
        this.preferences = context.getSharedPreferences("zenmetor_smartlib_cache", Context.MODE_PRIVATE);
        this.jsContext = jsContext;
    }

    public JSObject createJSObject() {
        JSObject handler = jsContext.createJSObject();
        try {
            // Each function is found by reflection on its name and parameter types, so changing a
            // signature makes createJSObject throw IllegalStateException.
            handler.setProperty("getItem", jsContext.createJSFunction(this,
                    Method.create(String.class, CacheHandler.class.getMethod("getItem", String.class))));
            handler.setProperty("setItem", jsContext.createJSFunction(this,
                    Method.create(Void.class, CacheHandler.class.getMethod("setItem", String.class, String.class))));
            handler.setProperty("removeItem", jsContext.createJSFunction(this,
                    Method.create(Void.class, CacheHandler.class.getMethod("removeItem", String.class))));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        return handler;
    }

    public String getItem(String key) {
        // A key that was never set, or was removed, reads as null.
        return preferences.getString(key, null);
    }

    public void setItem(String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background. A null
        // value removes the key, as SharedPreferences.Editor defines.
        preferences.edit().putString(key, value).apply();
    }

    public void removeItem(String key) {
        preferences.edit().remove(key).apply();
    }
}
