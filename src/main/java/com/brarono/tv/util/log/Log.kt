/*
 * Wraps android.util.Log behind a global switch and mirrors messages to an optional external sink.
 * Each level method writes to logcat only while logging is enabled and the message is non-null,
 * then calls logExternal, which forwards non-null messages even when logging is disabled.
 */
package com.brarono.tv.util.log

/**
 * Swapin for [android.util.Log] to enabled re-implementing the used [android.util.Log] methods.
 */
object Log {

    /**
     * Only disable and enable change this flag; it gates logcat output but not the external
     * logger.
     */
    private var mEnabled = true

    val isEnabled: Boolean get() = mEnabled

    /**
     * When null, messages reach only logcat; when set, it receives every non-null message with its
     * level.
     */
    var externalLogger: ExternalLogger? = null

    fun d(tag: String, message: String?) {
        if (mEnabled && message != null) {
            android.util.Log.d(tag, message)
        }
        logExternal(tag, message, android.util.Log.DEBUG)
    }

    fun e(tag: String, message: String?) {
        if (mEnabled && message != null) {
            android.util.Log.e(tag, message)
        }
        logExternal(tag, message, android.util.Log.ERROR)
    }

    fun i(tag: String, message: String?) {
        if (mEnabled && message != null) {
            android.util.Log.i(tag, message)
        }
        logExternal(tag, message, android.util.Log.INFO)
    }

    fun v(tag: String, message: String?) {
        if (mEnabled && message != null) {
            android.util.Log.v(tag, message)
        }
        logExternal(tag, message, android.util.Log.VERBOSE)
    }

    fun w(tag: String, message: String?) {
        if (mEnabled && message != null) {
            android.util.Log.w(tag, message)
        }
        logExternal(tag, message, android.util.Log.WARN)
    }

    /**
     * The throwable goes only to logcat; the external logger gets just the message at WARN level.
     */
    fun w(tag: String, message: String?, th: Throwable) {
        if (mEnabled && message != null) {
            android.util.Log.w(tag, message, th)
        }
        logExternal(tag, message, android.util.Log.WARN)
    }

    /**
     * Logs the current call stack by creating an Exception that is never thrown; neither overload
     * reaches the external logger.
     */
    fun printStackTrace(tag: String) {
        if (mEnabled) {
            android.util.Log.d(tag, android.util.Log.getStackTraceString(Exception()))
        }
    }

    fun printStackTrace(tag: String, throwable: Throwable?) {
        if (mEnabled) {
            android.util.Log.d(tag, android.util.Log.getStackTraceString(throwable))
        }
    }

    private fun logExternal(tag: String, message: String?, level: Int) {
        if (message != null) {
            externalLogger?.log(tag, message, level)
        }
    }

    fun disable() {
        mEnabled = false
    }

    fun enable() {
        mEnabled = true
    }
}
