/*
 * Checks how RightsManager.getRightsForChannel treats NPVR rights. An anonymous user gets neither
 * recording nor watching. Another box's right makes a channel recordable only, this device's right
 * makes it both, and a right for another channel gives nothing. setUp saves the NPVR flag and the
 * session id and switches NPVR on. restore writes both back, because both are global state.
 */
package com.brarono.tv.androidlib.core.util

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import be.brarono.models.ChannelRight
import be.brarono.models.ChannelRights
import be.brarono.models.PlatformType
import be.brarono.models.StreamType
import com.brarono.tv.androidlib.DataTestBackend
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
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
class CoreRightsManagerTest {

    /**
     * One NPVR current right for channelId.
     */
    private fun npvrRights(channelId: String) =
        listOf(ChannelRights(channelId, currentRights = listOf(ChannelRight(StreamType.NPVR))))

    private var npvrBefore = false
    private var sessionBefore: String? = null

    @Before
    fun setUp() {
        DataTestBackend.useContext(ApplicationProvider.getApplicationContext())
        npvrBefore = STBManager.NPVR
        sessionBefore = UserPreferences.sessionId
        STBManager.NPVR = true
    }

    @After
    fun restore() {
        STBManager.NPVR = npvrBefore
        UserPreferences.sessionId = sessionBefore
    }

    @Test
    fun anonymousUserHasNoRecordingRights() {
        // No session id stands for the anonymous user.
        UserPreferences.sessionId = null

        // A holder with no box on the ANDROID platform stands for this device.
        val rights = RightsManager.getRightsForChannel("ch1", listOf(ChannelRightHolder(null, npvrRights("ch1"), PlatformType.ANDROID)))

        assertFalse(rights.isRecordable)
        assertFalse(rights.isWatchable)
    }

    /** An NPVR right of another box makes the channel recordable, but not watchable here. */
    @Test
    fun npvrRightCountsForThisDeviceOnlyWhenItIsThisDevices() {
        UserPreferences.sessionId = "session"
        val otherBox = STB().apply { id = "box1" }

        // The right belongs to box1 on a set-top-box platform, not to this device.
        val elsewhere = RightsManager.getRightsForChannel("ch1", listOf(ChannelRightHolder(otherBox, npvrRights("ch1"), PlatformType.ANDROIDTV_STB)))
        val here = RightsManager.getRightsForChannel("ch1", listOf(ChannelRightHolder(null, npvrRights("ch1"), PlatformType.ANDROID)))
        // The rights hold ch1 only, so asking for ch2 finds none.
        val otherChannel = RightsManager.getRightsForChannel("ch2", listOf(ChannelRightHolder(null, npvrRights("ch1"), PlatformType.ANDROID)))

        assertTrue(elsewhere.isRecordable)
        assertFalse(elsewhere.isWatchable)
        assertTrue(here.isRecordable && here.isWatchable)
        assertFalse(otherChannel.isRecordable)
    }
}
