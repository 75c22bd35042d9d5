/*
 * Narrows ProgramInfo to entries that always have a schedule, so channel, times and blackouts are
 * read from it directly and channelId is non-null. The factory picks the variant from season and
 * series, and the list extension finds the entry whose schedule is live.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.Program
import be.brarono.models.Schedule
import be.brarono.models.Season
import be.brarono.models.Series
import java.time.Instant

sealed interface ProgramInfoWithSchedule: ProgramInfo {
    override val schedule: Schedule

    override val channelId: String get() = schedule.channelId

    override val startTime: Instant? get() = schedule.published.start

    override val endTime: Instant? get() = schedule.published.end

    override val blackoutsList: BlackoutsList
        get() = BlackoutsList(schedule.blackouts)

    companion object {
        fun new(
            program: Program,
            schedule: Schedule,
            season: Season?,
            series: Series?
        ): ProgramInfoWithSchedule {
            // Season decides first: without one, the schedule-only variant is used even when a
            // series is passed, and a season without a series gives the season variant.
            if (season == null ) return ProgramInfoWithScheduleImpl(program, schedule)
            else if (series == null) return ProgramInfoWithScheduleAndSeasonImpl(program, schedule, season)
            else return ProgramInfoWithSeriesImpl(program, schedule, season, series)
        }
    }
}

/** The programme of this list that is airing now, if any. */
val List<ProgramInfoWithSchedule>.liveProgram: ProgramInfoWithSchedule?
    get() = firstOrNull { it.schedule.isLive }
