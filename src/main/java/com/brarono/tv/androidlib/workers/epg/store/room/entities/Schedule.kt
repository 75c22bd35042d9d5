package com.brarono.tv.androidlib.workers.epg.store.room.entities

import be.brarono.models.AccessibilityOption
import java.time.Instant

data class Schedule(
    val scheduleId: String,
    val channelId: String,
    var channelScheduleId: String,
    var programId: String,
    val publishedStart: Instant,
    val publishedEnd: Instant,
    val blackouts: List<String> = emptyList(),
    val accessibilityOptions: List<AccessibilityOption>
)
