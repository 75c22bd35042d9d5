/*
 * Copies one engine ad object into final fields at construction; the static readers below are also
 * used by AdBreakData.
 */
package tv.zenmetor.smartlib.ad;

import com.hippo.quickjs.android.JSNumber;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSString;
import com.hippo.quickjs.android.JSValue;

/**
 * One ad, read from the engine's ad object (id, title, duration and position in ms, click URL).
 */
public class AdData {
    public final String id;
    public final String title;
    public final long duration;
    public final long position;
    public final String clickURL;

    public AdData(JSObject object) {
        id = string(object, "id");
        title = string(object, "title");
        duration = number(object, "duration");
        position = number(object, "position");
        clickURL = string(object, "clickURL");
    }

    /**
     * Returns null when the property is absent or is not a JS string, so a numeric id gives null.
     */
    static String string(JSObject object, String name) {
        JSValue v = object.getProperty(name);
        return v instanceof JSString ? ((JSString) v).getString() : null;
    }

    /**
     * Non-numbers give 0; the long cast truncates toward zero, so 1500.9 becomes 1500.
     */
    static long number(JSObject object, String name) {
        JSValue v = object.getProperty(name);
        return v instanceof JSNumber ? (long) ((JSNumber) v).getDouble() : 0;
    }
}
