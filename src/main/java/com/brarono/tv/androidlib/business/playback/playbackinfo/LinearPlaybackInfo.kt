/*
 * Live playback info for linear channels. It uses the linear blackout flag and the linear channel
 * right from the rights list.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import be.brarono.models.StreamType
import com.brarono.tv.androidlib.data.epg.RightsCheckable
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.hasLinearRight

/**
 * Represents the required information to start a linear-channel live playback.
 */
class LinearPlaybackInfo : LivePlaybackInfo() {
    override val streamType: StreamType
        get() = StreamType.LINEAR

    override fun checkBlackoutCurrentDevice(schedule: RightsCheckable): Boolean {
        return schedule.isLinearBlackout
    }

    override fun hasChannelRight(channel: TVChannel): Boolean {
        val channelRight = rights.firstOrNull { it.channelId == channel.id }

        // A channel with no matching entry in rights is denied. The DVB-C variant allows it in the
        // same case.
        return channelRight?.hasLinearRight ?: false
    }
}
