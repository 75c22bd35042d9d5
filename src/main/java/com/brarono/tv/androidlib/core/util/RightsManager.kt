package com.brarono.tv.androidlib.core.util

import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.hasDvbcRight
import com.brarono.tv.androidlib.data.epg.hasNpvrRight
import com.brarono.tv.androidlib.data.stb.STBManager

object RightsManager {

    /**
     * Determines the rights for a channel: whether any box has npvr (or local dvbc recording) rights
     * for it, and whether the npvr rights belong to the current device.
     */
    fun getRightsForChannel(channelId: String?, boxRights: List<ChannelRightHolder>): ChannelRights {
        // Without a session or a channel, all rights default to false.
        if (UserPreferences.sessionId == null || channelId == null)
            return ChannelRights()

        // first: any box has npvr rights (only while STBManager.NPVR is on), or a local-recording
        // STB has dvbc rights. second: this device holds npvr rights; dvbc rights never count
        // here.
        val result1 = boxRights.fold(Pair(false, false)) { acc, current ->
            val box = current.box
            val isRecordingLocal = (box != null && box.isSTB && box.isRecordingLocal)

            val rights = current.channelRights.filter { it.channelId == channelId }
            val rightNpvr = rights.any { (STBManager.NPVR && it.hasNpvrRight) }
            val hasNpvr = isRecordingLocal && rights.any { it.hasDvbcRight }

            val hasNpvrRight = rightNpvr || hasNpvr
            return@fold Pair(
                acc.first || hasNpvrRight,
                acc.second || (DeviceUtil.isThisDevice(box) && rightNpvr)
            )
        }

        return ChannelRights(result1.first, result1.second)
    }
}
