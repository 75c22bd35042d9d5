package com.brarono.tv.androidlib.workers.epg.store.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Embedded
import androidx.room.Query
import androidx.room.Relation
import androidx.room.Transaction
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Program
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Schedule
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Season
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Series

@Dao
interface ScheduleDao : DaoUpsertable<Schedule> {
    data class SeasonResult(
        @Embedded var season: Season,
        @Relation(
            parentColumn = "series_id",
            entityColumn = "id",
        )
        var series: Series?,
    )

    data class ProgramResult(
        @Embedded var program: Program,
        @Embedded(prefix = "season_") var season: SeasonResult?,
    )

    data class Result(
        @Embedded var schedule: Schedule,
        @Embedded(prefix = "program_") var program: ProgramResult,
    )

    @Transaction
    @Query(
        "SELECT epg_analysis_v2_id as schedule_epg_analysis_v2_id, channel_schedule_id as schedule_channel_schedule_id, program_id as schedule_program_id, schedule_from, schedule_until, program.id AS program_id, title as program_title, description as program_description, year as program_year, type as program_type, icon_uri as program_icon_uri, series_id as program_series_id, season_id as program_season_id, season.id AS season_id, season.series_id AS season_series_id, season_number as season_number, episode_number as episode_number, series.id AS series_id, series.title as series_title, series.path AS series_path FROM schedule_v3 schedule INNER JOIN program_v3 program ON schedule.program_id = program.id LEFT JOIN season_v3 season ON program.season_id = season.id LEFT JOIN series_v3 series ON season.series_id = series.id WHERE channel_schedule_id = :channelScheduleId",
    )
    suspend fun getAll(channelScheduleId: String): List<Result>

    @Transaction
    @Query(
        "SELECT epg_analysis_v2_id as schedule_epg_analysis_v2_id, channel_schedule_id as schedule_channel_schedule_id, program_id as schedule_program_id, schedule_from, schedule_until, program.id AS program_id, title as program_title, description as program_description, year as program_year, type as program_type, icon_uri as program_icon_uri, series_id as program_series_id, season_id as program_season_id, season.id AS season_id, season.series_id AS season_series_id, season_number as season_number, episode_number as episode_number, series.id AS series_id, series.title as series_title, series.path AS series_path FROM schedule_v3 schedule INNER JOIN program_v3 program ON schedule.program_id = program.id LEFT JOIN season_v3 season ON program.season_id = season.id LEFT JOIN series_v3 series ON season.series_id = series.id WHERE channel_schedule_id IN (:channelScheduleIds)",
    )
    suspend fun getAll(channelScheduleIds: List<String>): List<Result>

    @Delete
    suspend fun delete(schedule: Schedule)

    @Query("DELETE FROM schedule_v3 WHERE 1 = 1")
    suspend fun deleteAll()

    override suspend fun upsert(row: Schedule) = DaoUpsertable.upsert(row, this)

    override suspend fun upsertAll(rows: List<Schedule>) = DaoUpsertable.upsertAll(rows, this)
}
