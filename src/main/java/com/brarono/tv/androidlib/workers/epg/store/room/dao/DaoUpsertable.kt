/*
 * Declares the insert and update calls an entity Dao needs for upsert, and holds the shared upsert
 * logic in its companion for implementing Daos to delegate to. Rows are first inserted with
 * conflicts ignored, and those reported as -1 are then written with update.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

/**
 * A Dao that supports upsert: rows are inserted, and rows that could not be inserted are updated.
 */
@JvmSuppressWildcards
interface DaoUpsertable<T> {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(row: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(rows: List<T>): List<Long>

    @Update(onConflict = OnConflictStrategy.IGNORE)
    suspend fun update(row: T)

    @Update(onConflict = OnConflictStrategy.IGNORE)
    suspend fun updateAll(rows: List<T>)

    suspend fun upsert(row: T)

    suspend fun upsertAll(rows: List<T>)

    companion object {
        suspend fun <T> upsert(row: T, dao: DaoUpsertable<T>) =
            if (dao.insert(row) == -1L) dao.update(row) else Unit

        // Only rows at -1 positions reach updateAll; when nothing conflicted, updateAll receives
        // an empty list.
        suspend fun <T> upsertAll(rows: List<T>, dao: DaoUpsertable<T>) =
            dao.updateAll(dao.insertAll(rows).mapIndexedNotNull { index, id ->
                if (id == -1L) rows.getOrNull(index) else null
            })
    }
}
