package com.brarono.tv.androidlib.workers.epg.store.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.time.Instant
import java.util.UUID

/**
 * A ChannelSchedule keeps track of a channel's loaded time range and associated schedules.
 * This entity does not include its foreign key relationships.
 */
@Entity(tableName = "channel_schedule")
data class ChannelSchedule(
    @PrimaryKey
    var id: String = UUID.randomUUID().toString(),
    @ColumnInfo(name = "channel_id")
    var channelId: String,
    @ColumnInfo(name = "schedule_from")
    var from: Instant,
    @ColumnInfo(name = "schedule_until")
    var until: Instant
) {
    // One-To-Many relations, set manually and not stored in this table.
    @Ignore
    var schedules: List<Schedule> = emptyList()

    @Ignore
    var programs: List<Program> = emptyList()

    @Ignore
    var seasons: List<Season> = emptyList()

    @Ignore
    var series: List<Series> = emptyList()

    /**
     * Moves this row to a new id and repoints each loaded schedule's channelScheduleId to match;
     * programs, seasons and series hold no link here and stay unchanged.
     */
    fun set(id: String) {
        this.id = id
        schedules.forEach {
            it.channelScheduleId = id
        }
    }
}
