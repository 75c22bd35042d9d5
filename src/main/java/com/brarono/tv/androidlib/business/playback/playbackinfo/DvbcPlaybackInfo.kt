/*
 * Live playback info for DVB-C channels. It uses the DVB-C blackout flag and the DVB-C channel
 * right.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import be.brarono.models.StreamType
import com.brarono.tv.androidlib.data.epg.RightsCheckable
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.hasDvbcRight

/**
 * Represents the required information to start a dvbc-channel live playback.
 */
class DvbcPlaybackInfo : LivePlaybackInfo() {
    override val streamType: StreamType
        get() = StreamType.DVBC

    override fun checkBlackoutCurrentDevice(schedule: RightsCheckable): Boolean {
        return schedule.isDvbcBlackout
    }

    override fun hasChannelRight(channel: TVChannel): Boolean {
        val channelRight = rights.firstOrNull { it.channelId == channel.id }

        // A channel with no matching entry in rights is allowed. The linear variant denies it in
        // the same case.
        return channelRight?.hasDvbcRight ?: true
    }
}
