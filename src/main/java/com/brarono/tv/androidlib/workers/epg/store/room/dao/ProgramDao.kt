/*
 * A Room Dao for program rows that inherits insert and update from DaoUpsertable and delegates
 * upsert to its companion helpers.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Transaction
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Program

@Dao
@JvmSuppressWildcards
interface ProgramDao : DaoUpsertable<Program> {
    @Query("SELECT * FROM program ORDER BY title ASC")
    suspend fun getAll(): List<Program>

    @Delete
    suspend fun delete(program: Program)

    @Query("DELETE FROM program WHERE 1 = 1")
    suspend fun deleteAll()

    /**
     * Removes every program that no schedule row references through program_id, for example after
     * schedules have been deleted.
     */
    @Transaction
    @Query("DELETE FROM program WHERE id NOT IN (SELECT DISTINCT program_id FROM schedule)")
    suspend fun deleteUnused()

    override suspend fun upsert(row: Program) = DaoUpsertable.upsert(row, this)

    override suspend fun upsertAll(rows: List<Program>) = DaoUpsertable.upsertAll(rows, this)
}
