/*
 * Holds one scheduled airing of a TV program as mutable fields on top of TVProgramResponse and
 * exposes it through RightsCheckableAndTimeable. The interface members are read-through views:
 * channelId returns channel, programId returns id, and blackoutsList wraps blackouts.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.AccessibilityOption
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import java.time.Instant
import java.io.Serializable

/**
 * ScheduleTVShow class extends [TVProgramResponse] and contains information about a specific
 * TV show schedule.
 */
class ScheduleTVShow : TVProgramResponse(), Serializable, RightsCheckableAndTimeable {
    /**
     * Both start null until set; the interface's start and end times read these fields directly.
     */
    override var startTime: Instant? = null
    override var endTime: Instant? = null
    var isLive: Boolean = false
    var channel: String? = null
    var scheduleId: String? = null
    var seasonNumber: Int = 0
    var series: String? = null
    var uniqueIdentifier: String? = null
    var isValid: Boolean = false
    var recordable: Boolean = false
    var recordingGroup: RecordingGroup? = null
    var blackouts: List<String>? = null
    var accessibilityOptions: List<AccessibilityOption> = emptyList()

    override val channelId: String?
        get() = channel

    override val programId: String?
        get() = id

    /**
     * Null when blackouts is null; otherwise a new BlackoutsList is built on every read, so later
     * changes to blackouts show up.
     */
    override val blackoutsList: BlackoutsList?
        get() = blackouts?.let { BlackoutsList(it) }

    override fun toString(): String =
        "ScheduleTVShow(isLive=$isLive, startTime=$startTime, endTime=$endTime, channel=$channel, " +
            "scheduleId=$scheduleId, seasonNumber=$seasonNumber, series=$series, " +
            "uniqueIdentifier=$uniqueIdentifier, isValid=$isValid, recordable=$recordable, " +
            "recording=$recordingGroup, blackouts=$blackouts, channelId=$channelId, " +
            "programId=$programId, blackoutsList=$blackoutsList)"
}
