/*
 * Declares the reminder repository contract and hands out one lazily created
 * ReminderRepositoryImpl shared by all callers. Set, delete and get each come in a deprecated
 * callback form and a suspend form that returns Response. hasReminder exposes a Flow that tells
 * whether a schedule has a reminder.
 */
package com.brarono.tv.androidlib.repository.reminder

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.util.Response
import kotlinx.coroutines.flow.Flow

interface ReminderRepository {
    fun clearCache()

    @Deprecated("Should be removed when possible")
    fun setReminder(reminder: Reminder, successListener: ResponseListener<Unit>, failureListener: ErrorListener)
    suspend fun setReminder(reminder: Reminder): Response<Unit, ErrorResponse>

    @Deprecated("Should be removed when possible")
    fun deleteReminder(reminder: Reminder, successListener: ResponseListener<Unit>, failureListener: ErrorListener)
    suspend fun deleteReminder(reminder: Reminder): Response<Unit, ErrorResponse>

    @Deprecated("Should be removed when possible")
    fun getReminders(successListener: ResponseListener<List<Reminder>>, failureListener: ErrorListener)
    suspend fun getReminders(): Response<List<Reminder>, ErrorResponse>

    suspend fun updateReminders()

    fun hasValidReminderInCache(): Boolean

    fun hasReminder(scheduleId: String): Flow<Boolean>

    companion object {
        // By default, by lazy synchronizes its initializer, so concurrent first accesses still
        // create only one instance.
        private val lazyInstance: ReminderRepository by lazy {
            ReminderRepositoryImpl()
        }

        // Renaming the getter to instance() keeps it from clashing on the JVM with getInstance()
        // below, which would otherwise have the same signature.
        @get:JvmName("instance")
        val instance: ReminderRepository
            get() = lazyInstance

        fun getInstance(): ReminderRepository = instance
    }
}
