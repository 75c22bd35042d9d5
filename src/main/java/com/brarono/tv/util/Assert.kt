package com.brarono.tv.util

/**
 * Assertions help to detect unexpected program states & flow.
 *
 * Assertions are pretty usefull in debug builds to detect bugs:
 *
 * There is a neat system to generate stacktraces rather than crashing the app.
 */
object Assert {

    /**
     * Whether failed assertions are also reported to Crashlytics by default.
     */
    var logToCrashlytics: Boolean = false
}
