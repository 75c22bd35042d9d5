/*
 * Room row for one series in the series table, keyed by id and holding its title, optional
 * descriptions and images, an age limit, an adult flag and parental ratings.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import be.brarono.models.ParentalRating

/**
 * Nullable properties map to nullable columns, so a missing minimumAge is stored as NULL rather
 * than zero; parentalRatings is a list, which Room can persist only through a registered type
 * converter.
 */
@Entity(tableName = "series")
data class Series(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val seriesId: String,
    @ColumnInfo(name = "title")
    val title: String,
    @ColumnInfo(name = "short_description")
    val shortDescription: String?,
    @ColumnInfo(name = "long_description")
    val longDescription: String?,
    @ColumnInfo(name = "poster_image")
    val posterImage: String?,
    @ColumnInfo(name = "detail_image")
    val detailImage: String?,
    @ColumnInfo(name = "minimum_age")
    val minimumAge: Int?,
    @ColumnInfo(name = "adult")
    val adult: Boolean,
    @ColumnInfo(name = "parental_ratings")
    val parentalRatings: List<ParentalRating>
)
