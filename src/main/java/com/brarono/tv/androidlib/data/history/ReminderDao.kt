/*
 * Room access to the reminder table: insert replaces any row with the same type and id, and the
 * other methods read or delete rows.
 */
package com.brarono.tv.androidlib.data.history

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface ReminderDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(reminder: Reminder)

    @Delete
    suspend fun delete(reminder: Reminder)

    @Query("DELETE FROM reminder")
    suspend fun deleteAll()

    @Query("SELECT * FROM reminder")
    suspend fun getAll(): List<Reminder>

    /**
     * Reading and clearing run in one transaction, so a reminder inserted between them cannot be
     * deleted without being returned.
     */
    @Transaction
    suspend fun getAndDeleteAll(): List<Reminder> {
        val reminders = getAll()
        deleteAll()
        return reminders
    }
}
