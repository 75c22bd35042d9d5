/*
 * Defines the program row that Room reads and writes: a program keyed by its id, optionally tied
 * to one season, and carrying its descriptive, rating and classification data.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import be.brarono.models.Credit
import be.brarono.models.ParentalRating

/**
 * Deleting a season sets season_id to null on its programs instead of deleting them; the season_id
 * index speeds that update and the lookup in SeasonDao.deleteUnused.
 */
@Entity(
    tableName = "program",
    primaryKeys = ["id"],
    foreignKeys = [
        ForeignKey(
            entity = Season::class,
            parentColumns = ["id"],
            childColumns = ["season_id"],
            onDelete = ForeignKey.SET_NULL
        )
    ],
    indices = [
        Index("season_id"),
    ]
)
/**
 * List fields such as credits and genres each fill a single column, so Room needs type converters
 * for them; genres is also indexed on that stored value.
 */
data class Program(
    @ColumnInfo(name = "id")
    val programId: String,
    @ColumnInfo(name = "season_id")
    val seasonId: String?,
    @ColumnInfo(name = "episode_number")
    val episodeNumber: Int,
    @ColumnInfo(name = "title")
    val title: String,
    @ColumnInfo(name = "episode_title")
    val episodeTitle: String?,
    @ColumnInfo(name = "short_description")
    val shortDescription: String?,
    @ColumnInfo(name = "long_description")
    val longDescription: String?,
    @ColumnInfo(name = "poster_image")
    val posterImage: String?,
    @ColumnInfo(name = "detail_image")
    val detailImage: String?,
    @ColumnInfo(name = "credits")
    val credits: List<Credit>,
    @ColumnInfo(name = "minimum_age") // Recommended minimum age
    val minimumAge: Int?,
    @ColumnInfo(name = "adult") // adult programs (explicit)
    val adult: Boolean,
    @ColumnInfo(name = "parental_ratings")
    val parentalRatings: List<ParentalRating>,
    @ColumnInfo(name = "production_year")
    val productionYear: Int?,
    @ColumnInfo(name = "genres", index = true)
    val genres: List<String>,
    @ColumnInfo(name = "category_tags")
    val categoryTags: List<String>
)
