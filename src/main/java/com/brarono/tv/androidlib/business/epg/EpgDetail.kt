/*
 * Holds a programme's info, its recordings and per-device channel rights, and answers which
 * playback options apply. schedule and the image getters read programInfo, which is lateinit and
 * must be assigned before any of them or any rights check is used. findAndSetRecordingGroup needs
 * recordings, programInfo and recordingsDevice set first, because the recording-based checks read
 * the group it stores. The other checks combine schedule timing (live now, or inside a replay
 * window) with the rights list passed in, and a null schedule always yields false.
 */
package com.brarono.tv.androidlib.business.epg

import be.brarono.models.ChannelRights
import be.brarono.models.Schedule
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.data.epg.ChannelRightDeviceType
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.ProgramInfo
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.hasDvbcRight
import com.brarono.tv.androidlib.data.epg.hasLinearRight
import com.brarono.tv.androidlib.data.epg.hasNpvrRight
import com.brarono.tv.androidlib.data.epg.hasReplayRight
import com.brarono.tv.androidlib.data.epg.isInReplayWindow
import com.brarono.tv.androidlib.data.epg.isLive
import com.brarono.tv.androidlib.data.recording.isLocal
import com.brarono.tv.androidlib.data.recording.isNpvr
import com.brarono.tv.androidlib.data.recording.isPlanned
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.recording.RecordingList

import java.io.Serializable

class EpgDetail : Serializable {
    var allChannelRights: List<ChannelRightHolder> = mutableListOf()
    lateinit var programInfo: ProgramInfo
    val schedule: Schedule?
        get() { return programInfo.schedule }
    var recordings: RecordingList? = null
    var recordingGroup: RecordingGroup? = null
    var recordingsDevice: String? = null
    var showEpisodeContent: Boolean = false
    var showRecordingsContent: Boolean = false
    var reminderSet: Boolean = false

    /**
     * The result is null when recordings is null or no recording matches the programme, channel
     * and device.
     */
    fun findAndSetRecordingGroup() {
        recordingGroup = recordings?.findRecordingForProgram(
            programId = programInfo.program.programId,
            channelId = schedule?.channelId,
            deviceId = recordingsDevice
        )
    }

    /**
     * This is false when there is no group or no recording; otherwise it needs an Android
     * environment and a recording that is local and not merely planned.
     */
    fun canPlayLocalRecording(): Boolean {
        return recordingGroup?.recording?.let { localRecordingExisting ->
            EnvironmentConfig.isAndroid && !localRecordingExisting.isPlanned() && localRecordingExisting.isLocal()
        }
            ?: false
    }

    val wallpaperImage: String?
        get() = programInfo.program.image.detail

    val posterImage: String?
        get() = programInfo.program.image.poster

    /**
     * This takes the rights of the first holder whose box is this device, or null when none
     * matches.
     */
    val channelRightsBox: List<ChannelRights>?
        get() = allChannelRights.find { DeviceUtil.isThisDevice(it.box) }?.channelRights

    /**
     * Only an existing NPVR recording that is not planned counts, and then only if some right
     * grants NPVR.
     */
    fun hasNpvrRights(rights: List<ChannelRightHolder>): Boolean =
        recordingGroup?.recording?.let { recordingExisting ->
            recordingExisting.isNpvr() && !recordingExisting.isPlanned() && rights.any { it.channelRights.any { it.hasNpvrRight } }
        }
            ?: false

    fun hasDvbcRights(rights: List<ChannelRightHolder>): Boolean =
        (schedule?.isLive ?: false) && rights.any { it.channelRights.any { it.hasDvbcRight } }

    fun hasAuthenticatedLinearRights(rights: List<ChannelRightHolder>): Boolean =
        (schedule?.isLive ?: false) && rights.any { it.channelRights.any { it.hasLinearRight } }

    fun hasUnauthenticatedLinearRights(rights: List<ChannelRightDeviceType>): Boolean =
        (schedule?.isLive ?: false) && rights.any { it.hasLinearRight }

    /**
     * The window is the largest pastHours among REPLAY-type current rights of replay-enabled
     * rights, with a missing pastHours counting as 0; rights with 24 and 168 give 168, and no such
     * rights give 0.
     */
    fun hasAuthenticatedReplayRights(rights: List<ChannelRightHolder>): Boolean {
        val replayHours = rights
            .flatMap { it.channelRights }
            .filter { it.hasReplayRight }
            .flatMap { it.currentRights }.filter { it.type == StreamType.REPLAY }.maxOfOrNull { it.pastHours ?: 0 } ?: 0
        return (schedule?.isInReplayWindow(replayHours) ?: false) && rights.any { it.channelRights.any { it.hasReplayRight } }
    }

    fun hasUnauthenticatedReplayRights(rights: List<ChannelRightDeviceType>): Boolean {
        // Unlike the authenticated check, the window comes from the current channel's
        // maximumReplayHours, which is 0 when no channel is found.
        val replayHours = TVChannelManager.getCurrentChannel(id =  schedule?.channelId)?.maximumReplayHours ?: 0
        return (schedule?.isInReplayWindow(replayHours) ?: false) && rights.any { it.hasReplayRight }
    }
}
