package com.brarono.tv.androidlib.workers.epg

import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.time.toLocalZonedDateTime
import com.brarono.tv.androidlib.data.epg.TVChannel
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * A group of channels whose schedules the prefetcher loads together, for each of [dates]
 * (the start of each local day to load).
 */
class ChannelBlock(val channels: List<TVChannel>, val dates: List<Instant>) {
    companion object {
        /** A block for [channels] over [nrOfDays] days, starting today. */
        fun create(channels: List<TVChannel>, nrOfDays: Int): ChannelBlock {
            val today = DateUtil.currentInstant().toLocalZonedDateTime().truncatedTo(ChronoUnit.DAYS)
            return ChannelBlock(channels, (0 until nrOfDays).map { today.plusDays(it.toLong()).toInstant() })
        }
    }
}
