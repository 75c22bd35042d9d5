/*
 * Checks when InAppRating asks for a rating. handleStop records a stopped playback with a reason,
 * an id and a watched duration, and display() tells whether to ask now. A one-minute playback
 * stopped by the user and an hour ending in error do not trigger it. An hour-long finished
 * playback triggers it once, and another right after does not.
 */
package com.brarono.tv.androidlib

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.brarono.tv.androidlib.data.log.PlayStopReason
import com.brarono.tv.androidlib.util.rating.InAppRating
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// the data layer needs no app start: a plain Application stands in for the manifest's
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataInAppRatingTest {

    @Before
    fun useContext() {
        // Gives the data layer the application context through the test backend before any rating
        // call.
        DataTestBackend.useContext(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun asksOnceAfterALongEnoughPlayback() {
        InAppRating.handleStop(PlayStopReason.USER_INITIATED, "r1", Duration.ofMinutes(1))
        assertFalse(InAppRating.display().display)

        InAppRating.handleStop(PlayStopReason.ERROR, "r2", Duration.ofHours(1))
        assertFalse(InAppRating.display().display)

        // Only an hour-long playback that finished triggers the request.
        InAppRating.handleStop(PlayStopReason.FINISHED, "r3", Duration.ofHours(1))
        assertTrue(InAppRating.display().display)

        // the next request only after the configured number of days
        InAppRating.handleStop(PlayStopReason.FINISHED, "r4", Duration.ofHours(1))
        assertFalse(InAppRating.display().display)
    }
}
