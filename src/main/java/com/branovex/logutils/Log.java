/*
 * A static logging facade that forwards each message to android.util.Log only when its priority
 * passes one process-wide minimum level. Each method checks isLoggable with its own Android
 * priority before forwarding, so calling setLevel once filters all later calls from every thread.
 */
package com.branovex.logutils;

/**
 * Logging facade of the player SDK: forwards to {@link android.util.Log} when the message's
 * level is at or above the configured one.
 */
public final class Log {

    /**
     * The field is volatile so that a level set on one thread is seen by logging calls on other
     * threads. It starts at VERBOSE, which lets every priority through.
     */
    private static volatile int level = android.util.Log.VERBOSE;

    private Log() {
    }

    public static void setLevel(int minLevel) {
        // The value is not range-checked. A level above android.util.Log.ASSERT suppresses every
        // method here.
        level = minLevel;
    }

    public static boolean isLoggable(int priority) {
        // Android priorities increase from VERBOSE through ERROR. After setLevel(WARN), for
        // example, d() is dropped because DEBUG is below WARN, while w() and e() pass.
        return priority >= level;
    }

    public static void v(String tag, String msg) {
        if (isLoggable(android.util.Log.VERBOSE)) android.util.Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (isLoggable(android.util.Log.VERBOSE)) android.util.Log.v(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        if (isLoggable(android.util.Log.DEBUG)) android.util.Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isLoggable(android.util.Log.DEBUG)) android.util.Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (isLoggable(android.util.Log.INFO)) android.util.Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (isLoggable(android.util.Log.INFO)) android.util.Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (isLoggable(android.util.Log.WARN)) android.util.Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isLoggable(android.util.Log.WARN)) android.util.Log.w(tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        // This overload logs only the throwable, with no message text.
        if (isLoggable(android.util.Log.WARN)) android.util.Log.w(tag, tr);
    }

    public static void e(String tag, String msg) {
        if (isLoggable(android.util.Log.ERROR)) android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isLoggable(android.util.Log.ERROR)) android.util.Log.e(tag, msg, tr);
    }
}
