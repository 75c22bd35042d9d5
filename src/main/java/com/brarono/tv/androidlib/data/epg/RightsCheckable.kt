/*
 * Default methods here decide whether the item on `channelId` can be watched live, from a
 * recording or as replay. Each check combines a list of `ChannelRights` with the blackout data
 * from `BlackoutCheckable` and with channel settings looked up through `TVChannelManager`. The
 * blackout checks use the given box's platform, or `EnvironmentConfig.platform` when no box is
 * passed.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.ChannelRights
import be.brarono.models.StreamType
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.recording.isPlanned
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
import java.time.Instant

interface RightsCheckable : BlackoutCheckable {
    val channelId: String?
    val programId: String?
    val startTime: Instant?
    val endTime: Instant?

    fun isLinearBlackout(box: STB?): Boolean {
        // If there is no blackout list, the item counts as not blacked out and this returns false.
        return blackoutsList?.isLinearBlackout(box?.platform ?: EnvironmentConfig.platform) ?: return false
    }

    fun isReplayBlackout(box: STB?): Boolean {
        return blackoutsList?.isReplayBlackout(box?.platform ?: EnvironmentConfig.platform) ?: return false
    }

    fun hasLiveRights(channelRights: List<ChannelRights>?, includeUpsellable: Boolean = false): Boolean {
        // Only when `includeUpsellable` is set, a channel that can be upsold counts as
        // live-watchable even without a matching right.
        if (includeUpsellable && TVChannelManager.getCurrentChannel(channelId)?.upsellPossible == true) return true

        return channelRights?.any {
            it.channelId == channelId && (it.hasLinearRight || it.hasDvbcRight)
        } ?: false
    }

    fun hasRecordingRights(device: STB?, rights: List<ChannelRights>?, recordingGroup: RecordingGroup?): Boolean {
        val recording = recordingGroup?.recording
        // Planned recordings never grant rights, so only a recording that exists can pass.
        if (rights == null || recording == null || recording.isPlanned()) return false

        // A recording stored on the given device is watchable on it without checking rights or
        // blackouts; device IDs are compared ignoring case.
        if (device != null && recording.device.equals(device.id, true)) {
            return true
        }

        // Otherwise, only a recording held on the network recorder box can pass.
        val hob = STBManager.npvrstb
        return if (hob == null || !hob.id.equals(recording.device, true)) {
            false
        } else {
            // With no device, the general network-recording blackout applies; with a device, the
            // set-top-box variant applies.
            val blackout = if (device == null) isNpvrBlackout else isStbNpvrBlackout
            if (blackout) false
            else rights.any {
                it.channelId == channelId && it.hasNpvrRight
            }
        }
    }

    fun hasReplayRights(channelRights: List<ChannelRights>?): Boolean {
        if (channelRights == null) return false

        // Replay is allowed only if the item started within the channel's replay window. For
        // example, with `replayHours` 36, an item that started 40 hours ago fails.
        startTime?.let { start ->
            val replayHours = TVChannelManager.getCurrentChannel(channelId)?.replayHours
            replayHours?.takeIf { hours ->
                DateUtil.currentZonedDateTime().minusHours(hours.toLong()).toInstant() < start
            }?.let {
                return channelRights.filter { it.channelId == channelId }
                    .flatMap { it.currentRights }
                    .any { it.type == StreamType.REPLAY }
            }
        }
        // Also reached when `startTime` or `replayHours` is null, or when the start falls outside
        // the window.
        return false
    }
}
