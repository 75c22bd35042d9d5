package com.brarono.tv.androidlib.data.history

interface ReminderDao {

    suspend fun insert(reminder: Reminder)

    suspend fun delete(reminder: Reminder)

    suspend fun deleteAll()

    suspend fun getAll(): List<Reminder>

    suspend fun getAndDeleteAll(): List<Reminder> {
        val reminders = getAll()
        deleteAll()
        return reminders
    }
}
