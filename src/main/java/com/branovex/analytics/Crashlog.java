package com.branovex.analytics;

import com.branovex.logutils.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Crash report context of the player SDK: keys set here and logged lines are written to the log
 * together with every reported throwable.
 */
public final class Crashlog {

    private static final String TAG = "Crashlog";

    private static final Map<String, String> keys = new LinkedHashMap<>();

    private Crashlog() {
    }

    public static synchronized void set(String key, String value) {
        keys.put(key, value);
    }

    public static void set(String key, long value) {
        set(key, String.valueOf(value));
    }

    public static void set(String key, int value) {
        set(key, String.valueOf(value));
    }

    public static void log(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static synchronized void report(Throwable t) {
        Log.e(TAG, "Reported " + t + " with " + keys, t);
    }

    public static synchronized String get(String key) {
        return keys.get(key);
    }
}
