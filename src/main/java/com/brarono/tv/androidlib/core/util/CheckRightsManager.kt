/*
 * Decides playback rights for replays and recordings. hasReplayPlaybackRights walks the channel
 * right entries belonging to this device and fills a PlaybackRightsResults with either a grant or
 * a translated error title and message. checkRecordingRights returns a plain Boolean built from
 * the recording's own device, the NPVR box known to STBManager, the NPVR rights of the recording's
 * channel and the blackout flags of the schedule.
 */
package com.brarono.tv.androidlib.core.util

import be.brarono.models.Schedule
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.RightsCheckable
import com.brarono.tv.androidlib.data.epg.toRightsCheckable
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.recording.isPlanned
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.util.PlaybackRightsResults

object CheckRightsManager {

    fun hasReplayPlaybackRights(
        rightsCheckable: RightsCheckable?,
        rights: List<ChannelRightHolder>?
    ): PlaybackRightsResults {
        val playbackRightsResults = PlaybackRightsResults()
        // If either input is null, the result carries the generic error title and streaming
        // message and no grant.
        if (rightsCheckable == null || rights == null) {
            playbackRightsResults.errorTitle = Translation.errorTitle
            playbackRightsResults.errorMessage = Translation.errorStreaming
        } else {
            // Entries for other devices are skipped. If no entry matches, the result holds neither
            // a grant nor an error text. Each matching entry writes its own outcome, and nothing
            // here clears a grant once it is set.
            for (channelRightHolder in rights) {
                if (DeviceUtil.isThisDevice(channelRightHolder.box)) {
                    // A blackout takes precedence: replay rights are consulted only when the
                    // schedule is not blacked out for that box.
                    if (!rightsCheckable.isReplayBlackout(channelRightHolder.box)) {
                        if (rightsCheckable.hasReplayRights(channelRightHolder.channelRights)) {
                            playbackRightsResults.hasReplayPlaybackRights = true
                        } else {
                            playbackRightsResults.errorTitle = Translation.getError(
                                TrnKey.ANDROID_TV_POPUP_NOT_REPLAYABLE_CHANNEL_TITLE,
                                TrnKey.ERROR_TITLE
                            )
                            playbackRightsResults.errorMessage = Translation.getError(
                                TrnKey.ANDROID_TV_POPUP_NOT_REPLAYABLE_CHANNEL_BODY,
                                TrnKey.ERROR_STREAMING
                            )
                        }
                    } else {
                        playbackRightsResults.errorTitle = Translation.getError(
                            TrnKey.ANDROID_TV_POPUP_NOT_REPLAYABLE_BLACKOUT_TITLE,
                            TrnKey.ERROR_TITLE
                        )
                        playbackRightsResults.errorMessage = Translation.getError(
                            TrnKey.ANDROID_TV_POPUP_NOT_REPLAYABLE_BLACKOUT_BODY,
                            TrnKey.ERROR_STREAMING
                        )
                    }
                }
            }
        }
        return playbackRightsResults
    }

    /**
     * Checks whether the recording may be played on the given device, based on the device the
     * recording belongs to, the NPVR channel rights and blackouts.
     */
    fun checkRecordingRights(
        device: STB?,
        channelRights: List<be.brarono.models.ChannelRights>?,
        recordingsSchedule: Schedule?,
        recordingGroup: RecordingGroup?
    ): Boolean {
        val sourceRecording = recordingGroup?.recording
        // Null channel rights deny everything, even a recording on the given device, because this
        // check runs first.
        if (channelRights == null) {
            return false
        }

        // Blackout flags come only from the schedule. Without one, rights is null and every
        // blackout check below is skipped.
        val rights = if (recordingsSchedule != null) recordingsSchedule.toRightsCheckable() else null
        // A schedule will not exist for non-planned recordings.
        val channelId =
            recordingsSchedule?.channelId
                ?: sourceRecording?.channel

        val npvrStb = STBManager.npvrstb
        // Case one: a device is given, it is not the NPVR box, and the recording's device matches
        // its id ignoring case. For example, with device "A", NPVR box "N" and recording device
        // "a", this returns true when no schedule exists.
        if (npvrStb?.id != device?.id && device != null &&
            sourceRecording?.device?.equals(device.id, ignoreCase = true) == true
        ) {
            return  rights == null || !rights.isStbDvbcBlackout
        }

        var hasRecordingNpvrRights = false
        // Case two: NPVR rights count only when the recording belongs to the NPVR box. Otherwise
        // the result stays false.
        if (npvrStb != null && npvrStb.id.equals(sourceRecording?.device, ignoreCase = true)) {
            for (channelRightsItem in channelRights) {
                if (channelRightsItem.channelId == channelId) {
                    for (contentRight in channelRightsItem.currentRights) {
                        // Any NPVR right on the recording's channel grants access, but only when
                        // isPlanned reports false. A null recording never matches, because null is
                        // not equal to false.
                        if (contentRight.type == StreamType.NPVR &&
                            sourceRecording?.isPlanned() == false) {
                            hasRecordingNpvrRights = true
                        }
                    }
                }
            }
            // Checks potential blackouts on the rights checkable of the current schedule.
            if (rights != null) {
                // Without a device, the general NPVR blackout applies. With a device, the
                // STB-specific one applies. A blackout can revoke a grant but never creates one.
                val hasNpvrBlackout: Boolean = if (device == null) rights.isNpvrBlackout else
                    rights.isStbNpvrBlackout
                if (hasNpvrBlackout && hasRecordingNpvrRights) {
                    hasRecordingNpvrRights = false
                }
            }
        }
        return hasRecordingNpvrRights
    }
}
