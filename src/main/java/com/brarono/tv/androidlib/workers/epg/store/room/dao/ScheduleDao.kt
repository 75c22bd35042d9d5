/*
 * A Room Dao for schedule rows. Its reads return each schedule joined with its program and, when
 * they exist, the program's season and that season's series. The nested Result classes map the
 * flat columns of RESULT_SELECT by prefix. Writes go through DaoUpsertable's companion helpers.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Embedded
import androidx.room.Query
import androidx.room.Transaction
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Program
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Schedule
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Season
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Series

@Dao
@JvmSuppressWildcards
interface ScheduleDao : DaoUpsertable<Schedule> {
    /**
     * This class sits inside ProgramResult, so its series columns need the full nested prefix
     * program_sn_sr_, which matches the aliases in RESULT_SELECT.
     */
    data class SeasonResult(
        @Embedded var season: Season,
        @Embedded(prefix = "sr_") var series: Series?,
    )

    /**
     * Prefixes nest, so season columns are read as program_sn_: program_ from Result plus sn_
     * here. Season is null when the left join finds no season.
     */
    data class ProgramResult(
        @Embedded var program: Program,
        @Embedded(prefix = "sn_") var season: SeasonResult?,
    )

    /**
     * Every column alias in RESULT_SELECT must match these prefixes, or Room cannot fill the
     * fields.
     */
    data class Result(
        @Embedded(prefix = "schedule_") var schedule: Schedule,
        @Embedded(prefix = "program_") var program: ProgramResult,
    )

    /**
     * The inner join leaves out schedules whose program_id has no program row. RESULT_SELECT ends
     * with a space, so the appended WHERE clause forms valid SQL.
     */
    @Transaction
    @Query(RESULT_SELECT + "WHERE schedule.channel_schedule_id = :channelScheduleId")
    suspend fun getAll(channelScheduleId: String): List<Result>

    /**
     * Room expands the list into one bound parameter per id, and an empty list matches no rows.
     */
    @Transaction
    @Query(RESULT_SELECT + "WHERE schedule.channel_schedule_id IN (:channelScheduleIds)")
    suspend fun getAll(channelScheduleIds: List<String>): List<Result>

    @Delete
    suspend fun delete(schedule: Schedule)

    @Query("DELETE FROM schedule WHERE 1 = 1")
    suspend fun deleteAll()

    override suspend fun upsert(row: Schedule) = DaoUpsertable.upsert(row, this)

    override suspend fun upsertAll(rows: List<Schedule>) = DaoUpsertable.upsertAll(rows, this)
}

// A schedule with its program, and the program's season and series when it has them
private const val RESULT_SELECT = "SELECT " +
        "schedule.id AS schedule_id, schedule.channel_id AS schedule_channel_id, schedule.channel_schedule_id AS schedule_channel_schedule_id, schedule.program_id AS schedule_program_id, " +
        "schedule.published_start AS schedule_published_start, schedule.published_end AS schedule_published_end, schedule.blackouts AS schedule_blackouts, schedule.accessibility_options AS schedule_accessibility_options, " +
        "program.id AS program_id, program.season_id AS program_season_id, program.episode_number AS program_episode_number, program.title AS program_title, " +
        "program.episode_title AS program_episode_title, program.short_description AS program_short_description, program.long_description AS program_long_description, program.poster_image AS program_poster_image, " +
        "program.detail_image AS program_detail_image, program.credits AS program_credits, program.minimum_age AS program_minimum_age, program.adult AS program_adult, " +
        "program.parental_ratings AS program_parental_ratings, program.production_year AS program_production_year, program.genres AS program_genres, program.category_tags AS program_category_tags, " +
        "season.id AS program_sn_id, season.series_id AS program_sn_series_id, season.season_number AS program_sn_season_number, season.title AS program_sn_title, " +
        "season.adult AS program_sn_adult, series.id AS program_sn_sr_id, series.title AS program_sn_sr_title, series.short_description AS program_sn_sr_short_description, " +
        "series.long_description AS program_sn_sr_long_description, series.poster_image AS program_sn_sr_poster_image, series.detail_image AS program_sn_sr_detail_image, series.minimum_age AS program_sn_sr_minimum_age, " +
        "series.adult AS program_sn_sr_adult, series.parental_ratings AS program_sn_sr_parental_ratings " +
        "FROM schedule INNER JOIN program ON schedule.program_id = program.id " +
        "LEFT JOIN season ON program.season_id = season.id LEFT JOIN series ON season.series_id = series.id "
