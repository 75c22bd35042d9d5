/*
 * Bundles a programme with its optional schedule, season and series. It takes the channel, start,
 * end and blackout values for RightsCheckableAndTimeable from the schedule, and each is null when
 * there is no schedule. The companion factory picks a concrete variant by which optional arguments
 * are non-null.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.AssetType
import be.brarono.models.Program
import be.brarono.models.Schedule
import be.brarono.models.Season
import be.brarono.models.Series
import java.io.Serializable
import java.time.Instant

sealed interface ProgramInfo : Serializable, RightsCheckableAndTimeable {
    val program: Program
    val schedule: Schedule?

    override val programId: String get() = program.programId
    override val channelId: String? get() = schedule?.channelId

    override val startTime: Instant? get() = schedule?.published?.start

    override val endTime: Instant? get() = schedule?.published?.end

    /**
     * With no schedule this gives an empty blackout list rather than null.
     */
    override val blackoutsList: BlackoutsList
        get() = BlackoutsList(schedule?.blackouts ?: listOf())

    val series: Series?

    val season: Season?

    val seriesOrProgram: Pair<AssetType, String>
        get() {
            // A series with id s1 gives SERIES to s1; without a series, PROGRAM and the programme
            // id are returned.
            val seriesId = series?.seriesId
            return if (seriesId != null) AssetType.SERIES to seriesId
            else AssetType.PROGRAM to program.programId
        }

    companion object {
        fun new(
            program: Program,
            schedule: Schedule?,
            season: Season?,
            series: Series?
        ): ProgramInfo {
            // Checks run from most to least specific, so a schedule with a series but no season
            // lands in the schedule-only variant and the series is dropped.
            if (series != null && schedule != null && season != null)
                return ProgramInfoWithSeriesImpl(program, schedule, season, series)
            else if (schedule != null && season != null)
                return ProgramInfoWithScheduleAndSeasonImpl(program, schedule, season)
             else  if (schedule != null)
                return ProgramInfoWithScheduleImpl(program, schedule)
            else
                return ProgramInfoNoSchedule(program, season, series)
        }
    }
}
