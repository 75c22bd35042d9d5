package com.brarono.andrometv.view.common.util

import android.os.SystemClock

/**
 * Allows at most [maxZapsPerSecond] channel zaps within any second; zaps above the limit are dropped.
 */
class ZapLimiter(private val maxZapsPerSecond: Int) {

    private val zapTimes = ArrayDeque<Long>()

    /** Performs [zap] when the rate limit allows it. @return true if the zap was performed */
    fun checkAndPerformZap(zap: () -> Unit): Boolean {
        val now = SystemClock.elapsedRealtime()
        while (zapTimes.isNotEmpty() && now - zapTimes.first() >= WINDOW_MS) zapTimes.removeFirst()
        if (zapTimes.size >= maxZapsPerSecond) return false
        zapTimes.addLast(now)
        zap()
        return true
    }

    private companion object {
        const val WINDOW_MS = 1000L
    }
}
