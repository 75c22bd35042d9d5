package com.brarono.tv.util

import com.brarono.tv.util.log.CrashlyticsLogger
import com.brarono.tv.util.log.Log

const val ASSERT_TAG = "Assert"

@Suppress("MemberVisibilityCanBePrivate")

/**
 * Logs an assertion error if [condition] is false.
 */
fun assertInDebug(
    condition: Boolean = false,
    logToCrashlytics: Boolean = Assert.logToCrashlytics
) {
    // Only logs: execution always continues after a failed assertion.
    if (!condition) {
        // A new error is created here so its stack trace shows the caller.
        val error = AssertionError("Assertion failed!")
        Log.e(ASSERT_TAG, android.util.Log.getStackTraceString(error))
        if (logToCrashlytics) {
            CrashlyticsLogger.logToCrashLytics(error)
        }
    }
}

/**
 * Evaluates the [block] and logs an assertion error if [block] returns false.
 */
inline fun assertInDebug(
    logToCrashlytics: Boolean = Assert.logToCrashlytics,
    block: () -> Boolean
) {
    // The block is evaluated on every call, in every build type.
    return assertInDebug(block(), logToCrashlytics)
}

/**
 * Evaluates the [value] and logs an assertion error if [value] is null.
 */
fun <T> assertNotNull(value: T?): T? {
    // The value is returned unchanged, including null.
    assertInDebug(value != null)
    return value
}

/**
 * Runs [block] and [Result] is pushed to Crashlytics if failure.
 */
inline fun <R> runCatchingInRelease(block: () -> R): Result<R> {
    // Failures are reported to Crashlytics regardless of Assert.logToCrashlytics, and the Result
    // is returned as is.
    return runCatching(block).apply {
        exceptionOrNull()
            ?.let {
                Log.e(ASSERT_TAG, android.util.Log.getStackTraceString(it))
                CrashlyticsLogger.logToCrashLytics(it)
            }
    }
}
