/*
 * Room access to the series table, built like the season DAO: read all rows, upsert one or many,
 * delete one or every row, and prune series that no season points to.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Series

@Dao
@JvmSuppressWildcards
interface SeriesDao : DaoUpsertable<Series> {
    @Query("SELECT * FROM series")
    suspend fun getAll(): List<Series>

    /**
     * Only season rows are checked, so calling this after SeasonDao.deleteUnused also removes
     * series whose seasons were just pruned.
     */
    @Query("""
       DELETE FROM series
       WHERE NOT EXISTS (
            SELECT 1
            FROM season
            WHERE season.series_id = series.id
        )
    """)
    suspend fun deleteUnused()

    @Query("DELETE FROM series")
    suspend fun deleteAll()

    @Upsert
    override suspend fun upsert(row: Series)

    @Upsert
    override suspend fun upsertAll(rows: List<Series>)

    @Delete
    suspend fun delete(series: Series)

}
