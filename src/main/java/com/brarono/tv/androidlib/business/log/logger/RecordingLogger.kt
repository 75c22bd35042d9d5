/*
 * Builds the title used when logging a recording, based on which subscription the recording has. A
 * program subscription takes precedence over a season subscription, and a season subscription over
 * a series subscription; with none of them, the plain title is used. One pair of overloads reads
 * titles and season from a ProgramInfo, the other takes them as arguments. Only the SEASON type
 * changes the text, by adding a season suffix.
 */
package com.brarono.tv.androidlib.business.log.logger

import be.brarono.models.Recording
import be.brarono.models.SubscriptionType

import com.brarono.tv.androidlib.data.epg.ProgramInfo
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.util.extensions.orZero

object RecordingLogger {

    /**
     * With no programInfo, the group's own title is returned and subscriptions are not consulted.
     */
    fun getRecordingLogTitle(recordingGroup: RecordingGroup, programInfo: ProgramInfo?): String? {
        val recording: Recording = recordingGroup.recording
        return if (programInfo == null) recordingGroup.title
        else {
            // Kept only when the recording has none of the three subscriptions.
            var title: String? = programInfo.program.text.title
            if (recording.programSubscription != null) {
                title = getSubscriptionLogTitle(SubscriptionType.PROGRAM, programInfo)
            } else if (recording.seasonSubscription != null) {
                title = getSubscriptionLogTitle(SubscriptionType.SEASON, programInfo)
            } else if (recording.seriesSubscription != null) {
                title = getSubscriptionLogTitle(SubscriptionType.SERIES, programInfo)
            }
            title
        }
    }

    /**
     * Same precedence as the overload above, but it never returns null because the given title is
     * the fallback.
     */
    fun getRecordingLogTitle(
        recordingGroup: RecordingGroup,
        title: String,
        seasonNumber: Int?
    ): String {
        val recording: Recording = recordingGroup.recording
        var result: String = title
        if (recording.programSubscription != null) {
            result = getSubscriptionLogTitle(SubscriptionType.PROGRAM, title, seasonNumber)
        } else if (recording.seasonSubscription != null) {
            result = getSubscriptionLogTitle(SubscriptionType.SEASON, title, seasonNumber)
        } else if (recording.seriesSubscription != null) {
            result = getSubscriptionLogTitle(SubscriptionType.SERIES, title, seasonNumber)
        }
        return result
    }


    /**
     * PROGRAM gives the program title. SEASON gives the series title with a suffix, e.g. "News"
     * and season 3 give "News: Season 3", or ": Season 3" with no series title. Any other type
     * gives the series title, falling back to the program title. A null programInfo gives null.
     */
    fun getSubscriptionLogTitle(
        subscriptionType: SubscriptionType,
        programInfo: ProgramInfo?
    ): String? {
        var result: String? = null
        if (programInfo != null) {
            val programTitle: String = programInfo.program.text.title
            var seriesTitle: String? = programInfo.series?.text?.title
            val seasonNumber: Int? = programInfo.season?.seasonNumber
            when (subscriptionType) {
                SubscriptionType.PROGRAM -> seriesTitle = programTitle
                SubscriptionType.SEASON -> result = getSubscriptionLogTitle(
                    subscriptionType,
                    seriesTitle ?: "",
                    seasonNumber
                )
                else -> {}
            }
            // result is still null here only for the non-SEASON branches, because the SEASON
            // overload always returns a string.
            if (result == null) result = seriesTitle ?: programTitle
        }
        return result
    }

    fun getSubscriptionLogTitle(
        subscriptionType: SubscriptionType,
        title: String,
        seasonNumber: Int?
    ): String {
        var result: String = title
        // A missing season number is printed as 0, e.g. "Show: Season 0".
        if (subscriptionType == SubscriptionType.SEASON) result = "$title: Season ${seasonNumber ?: 0}"
        return result
    }
}
