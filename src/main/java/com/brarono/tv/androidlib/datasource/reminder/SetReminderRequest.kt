/*
 * Sends a reminder's minutes to the history service for one profile and returns the outcome as a
 * Response carrying Unit on success or an ErrorResponse.
 */
package com.brarono.tv.androidlib.datasource.reminder

import be.brarono.models.ReminderUpdate

import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

suspend fun setReminderRequest(reminder: Reminder, profileId: String): Response<Unit, ErrorResponse> {
    val reminderUpdate = ReminderUpdate(reminder.minutes)
    val service = ServiceSupplier.historyService

    // The arguments go in the order type, id, profile, body, and only the minutes travel in the
    // body.
    val call = service.setReminder(reminder.type, reminder.id, profileId, reminderUpdate)

    // Suspends until the call completes; cancelling the coroutine cancels the call
    return NetworkManager.enqueue(call)
}
