/*
 * Converts between a fetched ScheduleResult for one channel and a ChannelSchedule entity that
 * holds the rows to store. adapt builds the parent entity first, then maps the response's
 * schedules, programs, seasons and series with the per-type adapters. reverse maps the stored
 * lists back and rebuilds the TVScheduleResponse.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.adapters

import com.brarono.tv.androidlib.core.util.adapters.TwoWayAdapter
import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.workers.epg.ScheduleResult
import com.brarono.tv.androidlib.workers.epg.store.room.entities.ChannelSchedule

class ChannelScheduleAdapter : TwoWayAdapter<ScheduleResult, ChannelSchedule> {
    private val scheduleAdapter: ScheduleAdapter = ScheduleAdapter()
    private val reverseScheduleAdapter: ScheduleAdapter.Reverse = ScheduleAdapter.Reverse()
    private val programAdapter: ProgramAdapter = ProgramAdapter()
    private val seasonAdapter: SeasonAdapter = SeasonAdapter()
    private val seriesAdapter: SeriesAdapter = SeriesAdapter()

    override fun adapt(input: ScheduleResult): ChannelSchedule {
        val response = input.response

        // The parent is built before its children so its id can be copied into each schedule row.
        val channelSchedule = ChannelSchedule(
            channelId = input.channelId,
            from = input.from,
            until = input.until,
        )

        // Pairing each schedule with the parent id is what later ties the row to this
        // ChannelSchedule through channelScheduleId.
        channelSchedule.schedules = response.schedules.map {
            scheduleAdapter.adapt(Pair(channelSchedule.id, it))
        }

        channelSchedule.programs = response.programs.map {
            // Each program entry in the response wraps a program; only that inner program is
            // stored.
            programAdapter.adapt(it.program)
        }

        channelSchedule.seasons = response.seasons.map {
            seasonAdapter.adapt(it)
        }

        channelSchedule.series = response.series.map {
            seriesAdapter.adapt(it)
        }

        return channelSchedule
    }

    /**
     * Schedules go through ScheduleAdapter.Reverse because ScheduleAdapter is one-way.
     */
    override fun reverse(input: ChannelSchedule): ScheduleResult {
        val programs = input.programs.map {
            programAdapter.reverse(it)
        }

        val schedules = input.schedules.map {
            reverseScheduleAdapter.adapt(it)
        }

        val seasons = input.seasons.map {
            seasonAdapter.reverse(it)
        }

        val series = input.series.map {
            seriesAdapter.reverse(it)
        }

        // The entity keeps plain programs, so the response's programs list is rebuilt by
        // EpgRepository.combineScheduleLineup from the four reversed lists; from and until come
        // from the entity for both the response and the result.
        val response = TVScheduleResponse(
            from = input.from,
            until = input.until,
            programs = EpgRepository.combineScheduleLineup(programs, schedules, seasons, series),
            schedules = schedules,
            seasons = seasons,
            series = series,
        )

        return ScheduleResult(
            channelId = input.channelId,
            from = input.from,
            until = input.until,
            response = response,
        )
    }
}
