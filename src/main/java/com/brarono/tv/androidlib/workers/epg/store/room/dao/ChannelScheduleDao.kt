/*
 * Reads and writes channel_schedule rows through Room. A stored row is found again by its channel
 * id together with its from and until instants. Inserts skip conflicting rows and report -1 for
 * them. upsert and upsertAll then look up the stored row by that triple and copy its id onto the
 * given object, so callers get objects that point at database rows without overwriting what is
 * stored. deleteOlderThan trims rows whose window has already ended.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.brarono.tv.androidlib.workers.epg.store.room.entities.ChannelSchedule
import java.time.Instant

@Dao
interface ChannelScheduleDao {
    @Transaction
    @Query("SELECT * FROM channel_schedule WHERE channel_id = :channelId AND schedule_from = :from AND schedule_until = :until LIMIT 1")
    suspend fun get(channelId: String, from: Instant, until: Instant): ChannelSchedule?

    @Transaction
    @Query("SELECT * FROM channel_schedule")
    suspend fun getAll(): List<ChannelSchedule>

    /**
     * Returns the new row id, or -1 when a conflict caused the insert to be skipped; upsert
     * depends on that -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(channelSchedule: ChannelSchedule): Long

    /**
     * The returned ids line up with the input list by position, with -1 for each skipped row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(channelSchedule: List<ChannelSchedule>): List<Long>

    @Update
    suspend fun update(channelSchedule: ChannelSchedule)

    @Update
    suspend fun updateAll(channelSchedule: List<ChannelSchedule>)

    @Delete
    suspend fun delete(channelSchedule: ChannelSchedule)

    @Query("DELETE FROM channel_schedule WHERE 1 = 1")
    suspend fun deleteAll()

    /**
     * The comparison is strict: with until at 12:00, a row ending 11:59 is deleted and a row
     * ending exactly 12:00 is kept.
     */
    @Query("DELETE FROM channel_schedule WHERE schedule_until < :until")
    suspend fun deleteOlderThan(until: Instant)

    // Custom methods, helper for upsert.

    suspend fun upsert(channelSchedule: ChannelSchedule): ChannelSchedule {
        // Any result other than -1 means the row was stored, so the object is returned untouched.
        if (insert(channelSchedule) != -1L) return channelSchedule
        val existing = get(channelSchedule.channelId, channelSchedule.from, channelSchedule.until)
        // If no row matches the triple, the object goes back with whatever id it already had.
        if (existing == null) return channelSchedule // TODO better handling
        // Only the id is copied. The stored row's other columns are not updated, so the object now
        // refers to the existing row.
        channelSchedule.id = existing.id
        return channelSchedule
    }

    suspend fun upsertAll(channelSchedules: List<ChannelSchedule>): List<ChannelSchedule> {
        val result = insertAll(channelSchedules)
        // Collects the positions that were skipped, e.g. ids [5, -1, 7] give failed index [1].
        val failedIndexes = result.mapIndexedNotNull { index, id -> if (id == -1L) index else null }
        if (failedIndexes.isEmpty()) return channelSchedules
        failedIndexes.forEach { index ->
            channelSchedules.getOrNull(index)?.also { channelSchedule ->
                val existing =
                    get(channelSchedule.channelId, channelSchedule.from, channelSchedule.until)
                        ?: return@also // TODO better handling
                // Objects are changed in place, so the returned list is the same list the caller
                // passed in.
                channelSchedule.id = existing.id
            }
        }
        return channelSchedules
    }
}
