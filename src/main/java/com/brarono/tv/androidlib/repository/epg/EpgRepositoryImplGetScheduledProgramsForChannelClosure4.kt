/*
 * Turns a channel lineup into a list of ProgramInfoWithSchedule by handing its programs,
 * schedules, seasons and series lists to EpgRepository.combineScheduleLineup.
 */
package com.brarono.tv.androidlib.repository.epg

import be.brarono.models.ChannelLineup

import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule

internal object EpgRepositoryImplGetScheduledProgramsForChannelClosure4 : (ChannelLineup) -> List<ProgramInfoWithSchedule> {
    override fun invoke(lineup: ChannelLineup): List<ProgramInfoWithSchedule> = EpgRepository.combineScheduleLineup(
        programs = lineup.programs,
        schedules = lineup.schedules,
        seasons = lineup.seasons,
        seriesList = lineup.series
    )
}
