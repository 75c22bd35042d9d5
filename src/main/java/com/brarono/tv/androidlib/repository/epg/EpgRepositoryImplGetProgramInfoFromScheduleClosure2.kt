/*
 * Maps a ScheduleDetail response to a ProgramInfoWithSchedule by passing its program, schedule,
 * season and series to ProgramInfoWithSchedule.new.
 */
package com.brarono.tv.androidlib.repository.epg

import be.brarono.models.ScheduleDetail

import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule

internal object EpgRepositoryImplGetProgramInfoFromScheduleClosure2 : (ScheduleDetail) -> ProgramInfoWithSchedule {
    /**
     * Each field is passed across as read, with no checks here.
     */
    override fun invoke(response: ScheduleDetail): ProgramInfoWithSchedule = ProgramInfoWithSchedule.new(
        program = response.program,
        schedule = response.schedule,
        season = response.season,
        series = response.series
    )
}
