/*
 * Pairs one channel's schedule response with the time range it was requested for.
 */
package com.brarono.tv.androidlib.workers.epg

import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import java.time.Instant

data class ScheduleResult(
        val channelId: String,
        val from: Instant,
        val until: Instant,
        val response: TVScheduleResponse
)
