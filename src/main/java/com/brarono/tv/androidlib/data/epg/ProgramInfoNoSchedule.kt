/*
 * Holds a programme that has no schedule but keeps any season and series, so every value taken
 * from the schedule resolves to null or empty.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.Program
import be.brarono.models.Schedule
import be.brarono.models.Season
import be.brarono.models.Series

internal data class ProgramInfoNoSchedule(
    override val program: Program,
    override val season: Season?,
    override val series: Series?
) : ProgramInfo {
    // This variant never carries a schedule
    override val schedule: Schedule? = null
}
