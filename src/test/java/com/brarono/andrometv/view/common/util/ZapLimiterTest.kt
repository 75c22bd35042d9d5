/*
 * Checks that ZapLimiter(2) runs at most two zaps per one-second window on Robolectric's shadowed
 * clock. Zaps over the limit are dropped, not queued: after the window passes, one call adds
 * exactly one zap.
 */
package com.brarono.andrometv.view.common.util

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZapLimiterTest {

    @Test
    fun dropsZapsAboveTheRateUntilTheSecondHasPassed() {
        val limiter = ZapLimiter(2)
        var zaps = 0

        repeat(3) { limiter.checkAndPerformZap { zaps++ } }
        assertEquals(2, zaps)

        // Moving the clock 999 ms keeps it inside the window the first zaps opened, so the call is
        // still dropped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(999))
        limiter.checkAndPerformZap { zaps++ }
        assertEquals(2, zaps)

        // At exactly 1000 ms the window has passed and one more zap runs.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        limiter.checkAndPerformZap { zaps++ }
        assertEquals(3, zaps)
    }
}
