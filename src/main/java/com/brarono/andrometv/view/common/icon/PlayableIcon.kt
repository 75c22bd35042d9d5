package com.brarono.andrometv.view.common.icon

import com.brarono.tv.androidlib.AssetIcon
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.time.minusHours
import com.brarono.tv.androidlib.data.epg.ChannelRightDeviceType
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.RightsCheckable
import com.brarono.tv.androidlib.data.epg.RightsCheckableAndTimeable
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.Timeable
import com.brarono.tv.androidlib.data.librarysettings.isStb
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.ui.detail.DetailOrigin

import java.time.Instant

/**
 * Both public entry points return null for a missing show, a missing start time, or a start after
 * the reference time, so future programs never get an icon.
 */
object PlayableIcon {
    /** Same as the other [getAssetIcon] overload version but requires an [EpgDetail] object. */
    fun getAssetIcon(
        epgDetail: EpgDetail,
        detailOrigin: DetailOrigin
    ): AssetIcon? {
        // No focusCreationTime is passed, so the start check uses the current instant.
        return getAssetIcon(
            show = epgDetail.programInfo,
            rights = epgDetail.allChannelRights,
            recordings = epgDetail.recordings,
            isRecording = detailOrigin.isRecording
        )
    }

    fun <T: RightsCheckableAndTimeable> getAssetIcon(
        show: T?,
        rights: List<ChannelRightHolder>?,
        recordings: RecordingList?,
        isRecording: Boolean,
        focusCreationTime: Instant? = null,
    ): AssetIcon? {
        if (show == null) return null

        val startTime = show.startTime ?: return null
        val currentInstant = DateUtil.currentInstant()
        // Only the start check uses focusCreationTime. The unauthenticated replay window below is
        // still measured from the real current instant.
        val referenceTime = focusCreationTime ?: currentInstant
        if (startTime > referenceTime) {
            return null
        }

        // Without a session, the passed rights and recordings are ignored and the channel's own
        // rights from TVChannelManager are used instead.
        return if (UserPreferences.sessionId == null) {
            getUnauthenticatedAssetIcon(
                programInfo = show,
                now = currentInstant,
                startTime = startTime
            )
        } else {
            getAuthenticatedAssetIcon(
                programInfo = show,
                channelRights = rights,
                recordings = recordings,
                isChannelPlaying = isRecording
            )
        }
    }

    /**
     * Get the [AssetIcon], if any needs to be shown, for a user without a session.
     * Returns `null` when the program starts after [focusCreationTime] (or now, if not given).
     */
    fun <T> getUnauthenticatedAssetIcon(
        show: T?,
        focusCreationTime: Instant? = null
    ): AssetIcon? where T: RightsCheckable, T: Timeable {
        if (show == null) return null

        val startTime = show.startTime ?: return null
        val currentInstant = DateUtil.currentInstant()
        val referenceTime = focusCreationTime ?: currentInstant
        if (startTime > referenceTime) {
            return null
        }

        return getUnauthenticatedAssetIcon(
            programInfo = show,
            now = currentInstant,
            startTime = startTime
        )
    }

    /**
     * @param programInfo the [RightsCheckableAndTimeable] that determine the [AssetIcon]
     * @param channelRights all [ChannelRightHolder] from the EPG
     * @param recordings all [RecordingList] from the EPG
     * @param isChannelPlaying passed on to the replay rights check
     * @return the [AssetIcon] matching the user's rights, or `null`
     */
    private fun <T: RightsCheckableAndTimeable> getAuthenticatedAssetIcon(
        programInfo: T,
        channelRights: List<ChannelRightHolder>?,
        recordings: RecordingList?,
        isChannelPlaying: Boolean,
    ): AssetIcon? {
        var result: AssetIcon? = null


        // Null rights give no icon, even when recordings are present.
        if (channelRights == null) return null

        // The first matching branch wins, in this order: replay here, replay elsewhere, recording
        // or linear here, then recording or linear elsewhere. A program that is both in replay and
        // live therefore shows CATCHUP.
        if (programInfo.canWatchReplay(
                thisDevice = true,
                channelRights = channelRights,
                isRecording = isChannelPlaying
            )
        ) {
            result = AssetIcon.CATCHUP
        } else if (programInfo.canWatchReplay(
                thisDevice = false,
                channelRights = channelRights,
                isRecording = isChannelPlaying
            )
        ) {
            // With legacy icons the result stays null, and because this is an else-if chain, the
            // later PLAYABLE checks are not tried.
            if (!IconManager.useLegacyIcons()) {
                result = AssetIcon.CATCHUP_SWIPE
            }
        } else if (programInfo.canWatchRecordingOrLinear(
                thisDevice = true,
                channelRights = channelRights,
                recordingList = recordings
            )
        ) {
            result = AssetIcon.PLAYABLE
        } else if (programInfo.canWatchRecordingOrLinear(
                thisDevice = false,
                channelRights = channelRights,
                recordingList = recordings
            )
        ) {
            if (!IconManager.useLegacyIcons()) {
                result = AssetIcon.PLAYABLE_SWIPE
            }
        }


        return result
    }


    private fun <T> getUnauthenticatedAssetIcon(
        programInfo: T,
        now: Instant,
        startTime: Instant
    ): AssetIcon? where T: RightsCheckable, T: Timeable {
        // An unknown channel or a channel without rights gives no icon.
        val channel = TVChannelManager.getCurrentChannel(programInfo.channelId)
        val channelRights = channel?.rights ?: return null

        // Retrieve the channel replay hours from the channel object
        val replay = now.minusHours(channel.replayHours).isBefore(startTime) // now().minusHours(replay hours) < localStartTime = in replay window

        var result: AssetIcon? = null

        // The order here differs from the authenticated path: both playback checks come before
        // both swipe checks, so live playback beats replay swipe.
        if (hasUnauthenticatedReplayPlaybackRights(
                channelRights = channelRights,
                isInReplayWindow = replay,
                isReplayBlackout = programInfo.isReplayBlackout
        )
        ) {
            // Playback rights for replay, display catch up icon
            result = AssetIcon.CATCHUP
        } else if (hasUnauthenticatedLinearPlaybackRights(
                channelRights = channelRights,
                isCurrentlyPlaying = programInfo.isCurrentlyPlaying(),
                isLinearBlackout = programInfo.isLinearBlackout
        )
        ) {
            // Playback rights for Linear content, display playable icon
            result = AssetIcon.PLAYABLE
        } else if (hasUnauthenticatedReplaySwipeRights(
                channelRights = channelRights,
                isInReplayWindow = replay,
                isStbReplayBlackout = programInfo.isStbReplayBlackout
        )
        ) {
            // No playback rights for replay,
            // but set top box rights for replay,
            // display catch up swipe icon
            if (!IconManager.useLegacyIcons()) {
                // With legacy icons the result stays null, and the linear swipe check is skipped.
                result = AssetIcon.CATCHUP_SWIPE
            }
        } else if (hasUnauthenticatedLinearSwipeRights(
                channelRights = channelRights,
                isCurrentlyPlaying = programInfo.isCurrentlyPlaying(),
                isStbLinearBlackout = programInfo.isStbLinearBlackout
        )
        ) {
            // No playback rights for Linear content,
            // but set top box rights for linear content,
            // display playable swipe icon
            if (!IconManager.useLegacyIcons()) {
                result = AssetIcon.PLAYABLE_SWIPE
            }
        }

        return result
    }

    /**
     * Whether a user without a session may play the program as replay:
     * it must be in the replay window, not blacked out, and a non-STB device needs replay rights.
     */
    private fun hasUnauthenticatedReplayPlaybackRights(
        channelRights: List<ChannelRightDeviceType>,
        isInReplayWindow: Boolean,
        isReplayBlackout: Boolean
    ): Boolean {
        // The window and blackout checks run before the rights scan. A right with a null device
        // type counts as non-STB, because `isStb != true` holds for null. An empty list gives
        // false.
        if (!isInReplayWindow || isReplayBlackout) return false

        // Playback rights exist for: other devices + replay -> Show AssetIcon.CATCHUP
        if (channelRights.any {
            (it.deviceType?.isStb != true) &&
            it.hasReplayRight
        }) {
            return true
        }

        return false
    }


    /**
     * Whether a user without a session on Android has replay rights on any device:
     * it must be in the replay window and not blacked out for set top boxes.
     */
    private fun hasUnauthenticatedReplaySwipeRights(
        channelRights: List<ChannelRightDeviceType>,
        isInReplayWindow: Boolean,
        isStbReplayBlackout: Boolean
    ): Boolean {
        // Swipe icons are only offered on Android, and only the STB blackout flag applies here.
        if (!isInReplayWindow || isStbReplayBlackout || !EnvironmentConfig.isAndroid) return false

        // Rights exist for replay on any device -> Show AssetIcon.CATCHUP_SWIPE
        if (channelRights.any {
                // Any device type qualifies here, including STB.
                it.hasReplayRight
        })
        {
            return true
        }

        return false
    }

    /**
     * Whether a user without a session may play the program live:
     * it must be currently playing, not blacked out, and a non-STB device needs linear rights.
     */
    private fun hasUnauthenticatedLinearPlaybackRights(
        channelRights: List<ChannelRightDeviceType>,
        isCurrentlyPlaying: Boolean,
        isLinearBlackout: Boolean
    ): Boolean {
        // A right with a null device type counts as non-STB. An empty list gives false.
        if (!isCurrentlyPlaying || isLinearBlackout) return false

        // Playback rights exist for: other devices + linear -> Show AssetIcon.PLAYABLE
        if (channelRights.any {
            (it.deviceType?.isStb != true) &&
            it.hasLinearRight
        })
        {
            return true
        }

        return false
    }

    /**
     * Whether a user without a session on Android has live rights on any device:
     * it must be currently playing and not blacked out for set top boxes.
     */
    private fun hasUnauthenticatedLinearSwipeRights(
        channelRights: List<ChannelRightDeviceType>,
        isCurrentlyPlaying: Boolean,
        isStbLinearBlackout: Boolean
    ): Boolean {
        // Only the STB blackout flag applies, and only on Android.
        if (!isCurrentlyPlaying || isStbLinearBlackout || !EnvironmentConfig.isAndroid) return false

        // Rights exist for live on any device -> Show AssetIcon.PLAYABLE_SWIPE
        if (channelRights.any {
                // Any device type qualifies here, including STB.
                it.hasLiveRight
        })
        {
            return true
        }

        return false
    }
}
