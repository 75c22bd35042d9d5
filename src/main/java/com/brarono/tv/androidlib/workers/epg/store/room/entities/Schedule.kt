/*
 * Stores one programme airing as a row in the Room table schedule, tied to a parent
 * ChannelSchedule row and pointing at a program by id, with its published start and end instants.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import be.brarono.models.AccessibilityOption
import java.time.Instant

/**
 * The key pairs id with channel_schedule_id, so the same id may repeat under different channel
 * schedules; deleting a ChannelSchedule row also deletes its rows here, and both lookup columns
 * are indexed.
 */
@Entity(
    tableName = "schedule",
    primaryKeys = ["id", "channel_schedule_id"],
    foreignKeys = [
        ForeignKey(
            entity = ChannelSchedule::class,
            parentColumns = ["id"],
            childColumns = ["channel_schedule_id"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index("channel_schedule_id"),
        Index("program_id"),
    ]
)
/**
 * Room has no built-in column type for Instant or these lists, so they need registered type
 * converters; blackouts defaults to empty.
 */
data class Schedule(
    @ColumnInfo(name = "id")
    val scheduleId: String,
    @ColumnInfo(name = "channel_id")
    val channelId: String,
    @ColumnInfo(name = "channel_schedule_id")
    var channelScheduleId: String,
    @ColumnInfo(name = "program_id")
    var programId: String,
    @ColumnInfo(name = "published_start")
    val publishedStart: Instant,
    @ColumnInfo(name = "published_end")
    val publishedEnd: Instant,
    @ColumnInfo(name = "blackouts")
    val blackouts: List<String> = emptyList(),
    @ColumnInfo(name = "accessibility_options")
    val accessibilityOptions: List<AccessibilityOption>
)
