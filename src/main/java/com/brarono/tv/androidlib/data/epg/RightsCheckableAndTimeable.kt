/*
 * Builds on the rights checks and the `Timeable` behaviour to decide whether the item can be
 * played. Each method walks the `ChannelRightHolder` entries, one per box, and returns true at the
 * first box that qualifies. Network-recorder boxes are always skipped. When `thisDevice` is true,
 * boxes other than this device are skipped too.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.data.recording.RecordingList

interface RightsCheckableAndTimeable : RightsCheckable, Timeable {
    fun canWatchRecordingOrLinear(
        thisDevice: Boolean,
        channelRights: List<ChannelRightHolder>?,
        recordingList: RecordingList?
    ): Boolean {
        if (channelRights == null) return false

        // The first recording whose program and channel both match is the one checked, for every
        // box.
        val recordingGroup = recordingList?.recordings?.find {
            it.recording.program == programId && it.recording.channel == channelId
        }

        // Computed once, because the result is the same for every holder in the loop.
        val active = isCurrentlyPlaying()

        for (holder in channelRights) {
            if (holder.box?.isNpvr == true || (thisDevice && !DeviceUtil.isThisDevice(holder.box))) continue

            // Live rights count only while the item is currently playing; a blackout on the box's
            // platform blocks them.
            if (!isLinearBlackout(holder.box) && hasLiveRights(holder.channelRights) && active) {
                return true
            }

            // The recording route has no playing-time condition, so a past item can still pass
            // this way.
            if (hasRecordingRights(holder.box, holder.channelRights, recordingGroup)) {
                return true
            }
        }
        return false
    }

    fun canWatchReplay(thisDevice: Boolean, channelRights: List<ChannelRightHolder>, isRecording: Boolean): Boolean {
        // Precedence makes this `isRecording || (!thisDevice && !isAndroid)`, so replay for other
        // devices is only possible on Android.
        if (isRecording || !thisDevice && !EnvironmentConfig.isAndroid) return false

        for (holder in channelRights) {
           if (holder.box?.isNpvr == true || (thisDevice && !DeviceUtil.isThisDevice(holder.box))) continue
            if (isReplayBlackout(holder.box)) continue

            if (hasReplayRights(holder.channelRights)) {
                return true
            }
        }
        return false
    }
}
