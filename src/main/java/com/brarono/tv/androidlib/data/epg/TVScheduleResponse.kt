/*
 * Holds one schedule window, from `from` to `until`, with its programs, schedules, seasons and
 * series, each list empty by default.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.Schedule
import be.brarono.models.Season
import be.brarono.models.Series
import java.time.Instant

data class TVScheduleResponse(
    var from: Instant,
    var until: Instant,
    var programs: List<ProgramInfoWithSchedule> = emptyList(),
    var schedules: List<Schedule> = emptyList(),
    var seasons: List<Season> = emptyList(),
    var series: List<Series> = emptyList()
)
