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
    override val program =
        Program(
            id = "", // todo how do i find fromScheduleId?
            credits = listOf(),
            images = ProgramImages(),
            texts = ProgramTexts(title),
            adult = false,
            tags = listOf(),
            hashTags = listOf()
        )

    override val series = null
    override val season = null

    override val schedule =
        Schedule(
            id = if (addFakeScheduleId) UUID.randomUUID().toString() else "",
            programId = "",
            channelId = "",
            time =
                ScheduleTime(
                    start = start,
                    end = end
                ),
            visibility = listOf(),
            formats = listOf(),
        )
}
