/*
 * Rebuilds a ScheduleResult from a stored ChannelSchedule and the joined rows a ScheduleDao query
 * returns for it. The rows are split into schedules, programs, seasons and series, and the reverse
 * conversion is left to ChannelScheduleAdapter.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.adapters

import com.brarono.tv.androidlib.core.util.adapters.OneWayAdapter
import com.brarono.tv.androidlib.workers.epg.ScheduleResult
import com.brarono.tv.androidlib.workers.epg.store.room.dao.ScheduleDao
import com.brarono.tv.androidlib.workers.epg.store.room.entities.ChannelSchedule

class ScheduleResultAdapter : OneWayAdapter<Pair<ChannelSchedule, List<ScheduleDao.Result>>, ScheduleResult> {
    private val adapter: ChannelScheduleAdapter = ChannelScheduleAdapter()

    override fun adapt(input: Pair<ChannelSchedule, List<ScheduleDao.Result>>): ScheduleResult {
        val channelSchedule = input.first
        val results = input.second

        val schedule = results.map {
            it.schedule
        }

        // Each row repeats its program, so a program aired twice appears twice here; distinctBy
        // keeps the first one per programId, leaving one.
        val programs = results
            .map {
                it.program.program
            }
            .distinctBy {
                it.programId
            }

        // Programs with no season add nothing here; seasons and series are also deduplicated by
        // id, keeping the first occurrence.
        val seasons = results
            .mapNotNull {
                it.program.season?.season
            }.distinctBy {
                it.seasonId
            }

        val series = results
            .mapNotNull {
                it.program.season?.series
            }.distinctBy {
                it.seriesId
            }

        // Only id, channelId, from and until are copied into a fresh entity, so the input row's
        // lists are never overwritten.
        val schedules = ChannelSchedule(channelSchedule.id, channelSchedule.channelId, channelSchedule.from, channelSchedule.until)
        schedules.schedules = schedule
        schedules.programs = programs
        schedules.seasons = seasons
        schedules.series = series

        return adapter.reverse(schedules)
    }
}
