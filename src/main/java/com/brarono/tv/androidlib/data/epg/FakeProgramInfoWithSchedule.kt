/*
 * Builds a ProgramInfoWithSchedule from just a title and a start and end time, with no series or
 * season and blank program and channel ids.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.Program
import be.brarono.models.ProgramImages
import be.brarono.models.ProgramTexts
import be.brarono.models.Schedule
import be.brarono.models.ScheduleTime

import java.time.Instant
import java.util.UUID

data class FakeProgramInfoWithSchedule(
    val title: String,
    val start: Instant,
    val end: Instant,
    val addFakeScheduleId: Boolean = false
) : ProgramInfoWithSchedule {
    /**
     * Built once when the instance is created. Like schedule, it sits outside the constructor, so
     * the data class's equals and hashCode ignore it.
     */
    override val program =
        Program(
            programId = "", // todo how do i find fromScheduleId?
            seasonId = null,
            credits = listOf(),
            image = ProgramImages(poster = null, detail = null),
            text = ProgramTexts(title, episodeTitle = null, shortDescription = null, longDescription = null),
            minimumAge = null,
            adult = false,
            productionYear = null
        )

    override val series = null
    override val season = null

    override val schedule =
        Schedule(
            scheduleId = if (addFakeScheduleId) UUID.randomUUID().toString() else "",
            programId = "",
            channelId = "",
            published =
                ScheduleTime(
                    start = start,
                    end = end
                ),
        )
}
