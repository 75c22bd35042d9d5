/*
 * Redeclares season and series with the plain Season and Series types, and its companion factory
 * builds instances while keeping the implementing class internal.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.Program
import be.brarono.models.Schedule
import be.brarono.models.Season
import be.brarono.models.Series

interface ProgramInfoWithSeries : ProgramInfoWithScheduleAndSeason
{
    override val season: Season

    override val series: Series

    companion object
    {
        fun new(
            program: Program,
            schedule: Schedule,
            season: Season,
            series: Series
        ): ProgramInfoWithSeries = ProgramInfoWithSeriesImpl(program, schedule, season, series)
    }
}
