package com.brarono.tv.androidlib.core.util.time

import android.os.SystemClock
import java.time.Duration

/**
 * Measures elapsed time on the monotonic clock, unaffected by changes of the wall clock.
 * A timer made by [createUninitialized] measures nothing until its first [reset].
 */
class MonotonicTimer private constructor(private var startMs: Long?) {

    constructor() : this(SystemClock.elapsedRealtime())

    fun reset() {
        startMs = SystemClock.elapsedRealtime()
    }

    /** Time since the last reset; zero when never started. */
    fun elapsedTime(): Duration =
        startMs?.let { Duration.ofMillis(SystemClock.elapsedRealtime() - it) } ?: Duration.ZERO

    /** Whether the timer runs and less than [duration] has passed since the last reset. */
    fun elapsedTimeLessThan(duration: Duration): Boolean = startMs != null && elapsedTime() < duration

    companion object {
        fun createUninitialized() = MonotonicTimer(null)
    }
}
