/*
 * Room row for one season in the season table, keyed by its own id and linked to a series only
 * through a plain series_id column.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * series_id is indexed for lookups by series but carries no foreign key, so these rows are not
 * removed along with a series.
 */
@Entity(tableName = "season")
data class Season(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val seasonId: String,
    @ColumnInfo(name = "series_id", index = true)
    val seriesId: String,
    @ColumnInfo(name = "season_number")
    val seasonNumber: Int,
    @ColumnInfo(name = "title")
    val title: String,
    @ColumnInfo(name = "adult")
    val adult: Boolean
)
