/*
 * Checks how WatchManager.getWatchRights judges live and replay viewing from a user's rights on a
 * single channel, ch1. Setup saves the session id, sets its own, and registers ch1 with
 * TVChannelManager. Teardown puts the saved session back and clears the channel cache. Both wait
 * until the channel manager shows the change. The detail helper builds each case as a one-hour
 * programme on ch1 with a given set of rights.
 */
package com.brarono.tv.androidlib.core.rights

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import be.brarono.models.ChannelRight
import be.brarono.models.ChannelRights
import be.brarono.models.PlatformType
import be.brarono.models.Program
import be.brarono.models.ProgramImages
import be.brarono.models.ProgramTexts
import be.brarono.models.Schedule
import be.brarono.models.ScheduleTime
import be.brarono.models.StreamType
import com.brarono.tv.androidlib.DataTestBackend
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.ProgramInfo
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreWatchManagerTest {

    private var sessionBefore: String? = null

    /**
     * Polls every 20 ms for up to 10 seconds and returns quietly on timeout, so a condition that
     * never holds shows up later as a failed assertion rather than here.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    /** A programme on ch1 that started [startedHoursAgo] hours ago and lasts an hour; the user's rights on ch1 are [rights]. */
    private fun detail(startedHoursAgo: Long, vararg rights: ChannelRight) = EpgDetail().apply {
        // The extra minute puts the start just before the hour mark. With 0 the programme began 1
        // minute ago and is on now. With 3 it began 181 minutes ago and ended 121 minutes ago.
        val start = DateUtil.currentInstant().minus(Duration.ofMinutes(startedHoursAgo * 60 + 1))
        val program = Program("p1", null, text = ProgramTexts("News", null, null, null), image = ProgramImages(null, null),
            minimumAge = null, adult = false, productionYear = null)
        programInfo = ProgramInfo.new(program, Schedule("s1", "ch1", "p1", ScheduleTime(start, start.plus(Duration.ofHours(1)))), null, null)
        allChannelRights = listOf(ChannelRightHolder(null, listOf(ChannelRights("ch1", currentRights = rights.toList())), PlatformType.ANDROID))
    }

    @Before
    fun setUp() {
        DataTestBackend.useContext(ApplicationProvider.getApplicationContext())
        // Kept so restore can put back whatever value was there before this test.
        sessionBefore = UserPreferences.sessionId
        UserPreferences.sessionId = "session"
        TVChannelManager.handleAllDataSuccess(listOf(TVChannel("ch1")))
        // The rights checks run only after the manager returns ch1.
        waitFor { TVChannelManager.getCurrentChannel("ch1") != null }
    }

    @After
    fun restore() {
        UserPreferences.sessionId = sessionBefore
        TVChannelManager.clearCache()
        // Waiting until ch1 is gone keeps this test's channel out of the next test.
        waitFor { TVChannelManager.getCurrentChannel("ch1") == null }
    }

    /** Live needs a linear right; a past programme is replayable only inside the replay right's window, whatever
     * window its other rights have. */
    @Test
    fun liveNeedsALinearRightAndReplayTheReplayWindow() {
        val linear = ChannelRight(StreamType.LINEAR)

        assertTrue(WatchManager.getWatchRights(detail(0, linear), false).isLiveWatchable)
        assertFalse(WatchManager.getWatchRights(detail(0, ChannelRight(StreamType.REPLAY, 24)), false).isLiveWatchable)
        // The programme ended about 121 minutes ago, inside a 24-hour replay window.
        assertTrue(WatchManager.getWatchRights(detail(3, linear, ChannelRight(StreamType.REPLAY, 24)), false).isReplayWatchable)
        // The same 121 minutes is past a 2-hour replay window.
        assertFalse(WatchManager.getWatchRights(detail(3, linear, ChannelRight(StreamType.REPLAY, 2)), false).isReplayWatchable)
        // The NPVR right's 24 hours do not widen the 2-hour replay window.
        assertFalse(WatchManager.getWatchRights(detail(3, ChannelRight(StreamType.REPLAY, 2), ChannelRight(StreamType.NPVR, 24)), false).isReplayWatchable)
    }
}
