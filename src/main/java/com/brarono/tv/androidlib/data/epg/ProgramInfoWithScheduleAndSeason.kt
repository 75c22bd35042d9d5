/*
 * Defines program info that always has a non-null season on top of its schedule, and a factory
 * that builds it from a program, schedule, season and optional series.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.Program
import be.brarono.models.Schedule
import be.brarono.models.Season
import be.brarono.models.Series

interface ProgramInfoWithScheduleAndSeason : ProgramInfoWithSchedule {
    override val season: Season

    companion object {
        fun new(program: Program, schedule: Schedule, season: Season, series: Series?): ProgramInfoWithScheduleAndSeason =
            if (series == null) {
                ProgramInfoWithScheduleAndSeasonImpl(program, schedule, season)
            } else {
                ProgramInfoWithSeriesImpl(program, schedule, season, series)
            }
    }
}
