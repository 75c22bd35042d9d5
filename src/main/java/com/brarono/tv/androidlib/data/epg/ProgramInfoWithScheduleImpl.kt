/*
 * Data holder for a program with a schedule but no season or series.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.Program
import be.brarono.models.Schedule
import be.brarono.models.Season
import be.brarono.models.Series

internal data class ProgramInfoWithScheduleImpl(
    override val program: Program,
    override val schedule: Schedule,
) : ProgramInfoWithSchedule {
    /**
     * Both nulls sit outside the constructor, so equality compares only program and schedule.
     */
    override val season: Season? = null
    override val series: Series? = null
}
