/*
 * Stores, removes and drains reminders in the local database. Each call fetches the reminder DAO
 * from DatabaseManager afresh, runs inside the inherited suspendResponse block, and keeps no state
 * between calls.
 */
package com.brarono.tv.androidlib.datasource.reminder

import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.database.DatabaseManager
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.util.Response
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatcher is only forwarded to BaseDataSource; this class holds no fields of its own.
 */
class ReminderDbLocalDataSource(dispatcher: CoroutineDispatcher): BaseDataSource(
    isRemote = false,
    dispatcher = dispatcher
) {
    suspend fun setReminder(reminder: Reminder): Response<Unit, ErrorResponse> = suspendResponse {
        val reminderDao = DatabaseManager.getDatabase().reminderDao()
        reminderDao.insert(reminder)
        Response.Success(Unit)
    }

    suspend fun deleteReminder(reminder: Reminder): Response<Unit, ErrorResponse> = suspendResponse {
        val historyDao = DatabaseManager.getDatabase().reminderDao()
        historyDao.delete(reminder)
        Response.Success(Unit)
    }

    /**
     * Passes on the DAO's list unchanged, so an empty table still gives a Success holding an empty
     * list.
     */
    suspend fun getAndDeleteAll(): Response<List<Reminder>, ErrorResponse> = suspendResponse {
        val historyDao = DatabaseManager.getDatabase().reminderDao()
        val remindersToNotify = historyDao.getAndDeleteAll()
        Response.Success(remindersToNotify)
    }
}
