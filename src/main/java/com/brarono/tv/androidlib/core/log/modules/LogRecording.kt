/*
 * Builds recording analytics events for planning, deleting, cancelling and changing recordings,
 * and sends each one to LogManager.addEvent. Most methods resolve a channel name through
 * TVChannelManager from a channel id and ask STBManager for a device type. Every method attaches
 * the given ErrorResponse, so failed operations are logged too. Subscription-based methods split
 * one asset id into a program, season or series id by subscription type. A shared helper renders
 * delete protection as ON or OFF.
 */
package com.brarono.tv.androidlib.core.log.modules

import be.brarono.models.Recording
import be.brarono.models.Subscription
import be.brarono.models.SubscriptionType

import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.stb.STBManager

internal object LogRecording {
    fun planRecording(assetId: String,
        subscriptionType: SubscriptionType,
        name: String?,
        channelId: String?,
        device: String?,
        beginBuffer: Int,
        endBuffer: Int,
        deleteProtected: Boolean,
        subscription: String?,
        error: ErrorResponse?) {
        // Exactly one of these three ids picks up assetId: for SubscriptionType.SEASON and "a1",
        // seasonId is "a1" and programId and seriesId are null; a type outside these three leaves
        // all of them null.
        val programId = assetId.takeIf { subscriptionType == SubscriptionType.PROGRAM }
        val seasonId = assetId.takeIf { subscriptionType == SubscriptionType.SEASON }
        val seriesId = assetId.takeIf { subscriptionType == SubscriptionType.SERIES }
        // The channel name is null when the lookup gives no channel, and the event is still
        // logged.
        val channelName = TVChannelManager.getCurrentChannel(channelId)?.name

        // The device type is only looked up when a device id was given; otherwise the type
        // property gets null.
        LogEvent.create(CategoryType.RECORDING, CategorySubType.REC_PLANNED)
            .property("programId", programId)
            .property("seasonId", seasonId)
            .property("seriesId", seriesId)
            .property("name", name)
            .property("channelId", channelId)
            .property("channelName", channelName)
            .property("deviceId", device)
            .property("beginBuffer", beginBuffer)
            .property("endBuffer", endBuffer)
            .property("deleteProtection", getDeleteProtection(deleteProtected))
            .property("episodes", subscription)
            .property("type", device?.let { STBManager.getDeviceType(it) })
            .error(error)
            .let { LogManager.addEvent(it) }
    }

    /**
     * Logs the removal of one episode, so episodes is fixed to this_episode; the name prefers
     * logTitle and falls back to the group title.
     */
    fun deleteRecording(recordingGroup: RecordingGroup?,
        device: String?,
        channelId: String?,
        error: ErrorResponse?,
        logTitle: String?) {
        val channelName = TVChannelManager.getCurrentChannel(channelId)?.name
        val recording = recordingGroup?.recording
        LogEvent.create(CategoryType.RECORDING, CategorySubType.REC_REMOVED)
            .also {
                // With no recording group or recording, the recording, program, schedule, season
                // and series ids are left out, and the event still carries channel, device, name
                // and error.
                recording?.let { recording ->
                    it.property("recordingId", recording.identifier)
                        .property("programId", recording.program)
                        .property("scheduleId", recording.schedule)
                        .property("seasonId", recording.season)
                        .property("seriesId", recording.series)
                }
            }
            .property("channelId", channelId)
            .property("channelName", channelName)
            .property("deviceId", device)
            .property("episodes", "this_episode")
            .property("type", STBManager.getDeviceType(device))
            .property("name", logTitle ?: recordingGroup?.title)
            .error(error)
            .let { LogManager.addEvent(it) }
    }

    /**
     * Logs the removal of a whole series as REC_REMOVED with episodes fixed to this_series,
     * identified only by the series id and name passed in.
     */
    fun deleteAllRecordings(series: String?,
        name: String?,
        channelId: String?,
        device: String?,
        error: ErrorResponse?) {
        val channelName = TVChannelManager.getCurrentChannel(channelId)?.name
        LogEvent.create(CategoryType.RECORDING, CategorySubType.REC_REMOVED)
            .property("seriesId", series)
            .property("name", name)
            .property("channelId", channelId)
            .property("channelName", channelName)
            .property("deviceId", device)
            .property("episodes", "this_series")
            .property("type", STBManager.getDeviceType(device))
            .error(error)
            .let { LogManager.addEvent(it) }
    }

    /**
     * Logs a cancelled subscription. The episodes value follows from which id took assetId:
     * PROGRAM gives this_episode, SEASON gives this_season, and SERIES or any other type gives
     * this_series.
     */
    internal fun deleteSubscription(device: String?,
        channelId: String?,
        title: String?,
        assetId: String,
        subscriptionType: SubscriptionType,
        error: ErrorResponse?) {
        val programId = assetId.takeIf { subscriptionType == SubscriptionType.PROGRAM }
        val seasonId = assetId.takeIf { subscriptionType == SubscriptionType.SEASON }
        val seriesId = assetId.takeIf { subscriptionType == SubscriptionType.SERIES }
        val channelName = TVChannelManager.getCurrentChannel(channelId)?.name
        LogEvent.create(CategoryType.RECORDING, CategorySubType.REC_CANCEL)
            .property("programId", programId)
            .property("seasonId", seasonId)
            .property("seriesId", seriesId)
            .property("name", title)
            .property("channelId", channelId)
            .property("channelName", channelName)
            .property("deviceId", device)
            .property("episodes", if (programId != null) "this_episode" else if (seasonId != null) "this_season" else "this_series")
            .property("type", STBManager.getDeviceType(device))
            .error(error)
            .let { LogManager.addEvent(it) }
    }

    fun changeRecording(recordingGroup: RecordingGroup?, subscription: Subscription?, error: ErrorResponse?, logTitle: String?) {
        // With neither a recording group nor a subscription there is nothing to describe, so no
        // event is sent.
        if (recordingGroup == null && subscription == null) return
        val recording = recordingGroup?.recording
        // Channel and device prefer the recording's values and fall back to the subscription. The
        // ids, buffers and delete protection below use the opposite order and prefer the
        // subscription.
        val channel = recording?.channel ?: subscription?.channel
        val channelName = TVChannelManager.getCurrentChannel(channel)?.name
        val deviceType = STBManager.getDeviceType(recording?.device ?: subscription?.device)
        val deleteProtected = subscription?.deleteProtected ?: recording?.deleteProtected
        // If either source has a program subscription, the change is marked this_episode, and this
        // check runs before the season check. For example, a recording with a season subscription
        // and no program gives this_season.
        val episodes = if (recording?.programSubscription != null ||
            subscription?.program != null) "this_episode" else if (recording?.seasonSubscription != null ||
            subscription?.season != null) "this_season" else "this_series"
        LogEvent.create(CategoryType.RECORDING, CategorySubType.REC_CHANGED)
            .property("recordingId", recording?.identifier)
            .property("subscriptionId", subscription?.identifier)
            .property("programId", subscription?.program ?: recording?.program)
            .property("seasonId", subscription?.season ?: recording?.season)
            .property("seriesId", subscription?.series ?: recording?.series)
            .property("name", logTitle ?: recordingGroup?.title)
            .property("scheduleId", recording?.schedule)
            .property("channelId", channel)
            .property("channelName", channelName)
            .property("deviceId", recording?.device ?: subscription?.device)
            .property("type", deviceType)
            .property("beginBuffer", subscription?.beginBuffer ?: recording?.beginBuffer)
            .property("endBuffer", subscription?.endBuffer ?: recording?.endBuffer)
            .property("deleteProtection", getDeleteProtection(deleteProtected))
            .property("episodes", episodes)
            .error(error)
            .let { LogManager.addEvent(it) }
    }

    /**
     * Null and false both map to "OFF", so a change with no known protection state is logged as
     * OFF; only true gives "ON".
     */
    private fun getDeleteProtection(deleteProtected: Boolean?): String {
        val deleteProtectionOn = deleteProtected == true
        return if (deleteProtectionOn) "ON" else "OFF"
    }

}
