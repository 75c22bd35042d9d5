package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.core.util.time.toLocalZonedDateTime
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Requests the programs of a channel for the whole local day of the given date
 */
internal class ScheduleRequest(channelId: String, date: Instant, ignoreCache: Boolean = false)
    : ScheduleTimeRequest(
        channelId,
        date.toLocalZonedDateTime().truncatedTo(ChronoUnit.DAYS).toInstant(),
        date.toLocalZonedDateTime().truncatedTo(ChronoUnit.DAYS).plusDays(1).toInstant(),
        ignoreCache)
