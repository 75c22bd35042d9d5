/*
 * Room access to the season table: read all rows, upsert one or many through DaoUpsertable, delete
 * one row or every row, or prune the seasons that no program references.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Season

@Dao
@JvmSuppressWildcards
interface SeasonDao : DaoUpsertable<Season> {
    @Query("SELECT * FROM season")
    suspend fun getAll(): List<Season>

    /**
     * Removes each season whose id appears in no program's season_id, so a season with zero
     * programs is deleted.
     */
    @Query("""
       DELETE FROM season
       WHERE NOT EXISTS (
            SELECT 1
            FROM program
            WHERE program.season_id = season.id
        )
    """)
    suspend fun deleteUnused()

    @Query("DELETE FROM season")
    suspend fun deleteAll()

    @Upsert
    override suspend fun upsert(row: Season)

    @Upsert
    override suspend fun upsertAll(rows: List<Season>)

    @Delete
    suspend fun delete(season: Season)

}
