/*
 * Turns callback-based reminder requests into suspending calls that return a Response of either
 * data or an ErrorResponse. Each method builds its call from ServiceSupplier.historyService,
 * enqueues it on NetworkManager, and suspends in suspendCancellableCoroutine until onSuccess or
 * onError resumes the continuation. The suspended result carries the body and its headers. Chained
 * map calls then drop the headers and, for reads, convert the elements. Cancelling the waiting
 * coroutine also cancels the underlying call.
 */
package com.brarono.tv.androidlib.datasource.reminder

import be.brarono.models.Adult
import be.brarono.models.ReminderElement
import be.brarono.models.ReminderUpdate
import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import okhttp3.Headers

class ReminderRemoteDataSource(
    dispatcher: CoroutineDispatcher
) : BaseDataSource(true, dispatcher) {
    /**
     * Fetches the profile's reminders for the given Adult, converting each ReminderElement into a
     * Reminder. The suspension is wrapped in suspendResponse from BaseDataSource.
     */
    suspend fun getReminders(adult: Adult, profileId: String): Response<List<Reminder>, ErrorResponse> {
        return suspendResponse {
            val historyCall = ServiceSupplier.historyService.getReminders(profileId, adult)
            // Suspends with the response still carrying headers, so the callback can hand over
            // both body and headers through NetworkResponseUtil.successWithHeader.
            suspendCancellableCoroutine<Response<ResponseWithHeaders<List<ReminderElement>>, ErrorResponse>> { cont ->
                NetworkManager.enqueue(historyCall, object : DefaultCallbackWithHeader<List<ReminderElement>>() {
                    override fun onSuccess(response: List<ReminderElement>?, headers: Headers) {
                        // An empty body is only acceptable for Unit responses, never for a list
                        if (response == null) {
                            cont.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                        } else {
                            cont.resume(NetworkResponseUtil.successWithHeader(response, headers))
                        }
                    }

                    override fun onError(error: ErrorResponse) {
                        cont.resume(Response.Error(error))
                    }
                })
                // Registered right after enqueueing, so a coroutine cancelled while the request is
                // in flight also cancels the call.
                cont.invokeOnCancellation { historyCall.cancel() }
            }.map(ResponseWithHeaders<List<ReminderElement>>::data).map {
               it.map { element -> Reminder.fromReminderElement(element) }
            }
        }
    }

    suspend fun setReminder(reminder: Reminder, profileId: String): Response<Unit, ErrorResponse> {
        return suspendResponse {
            // The call is addressed by the reminder's type, id and the profile, with only the
            // minutes sent in the ReminderUpdate body.
            val setReminderCall = ServiceSupplier.historyService.setReminder(reminder.type, reminder.id, profileId, ReminderUpdate(reminder.minutes))
            suspendCancellableCoroutine<Response<ResponseWithHeaders<Unit>, ErrorResponse>> { cont ->
                NetworkManager.enqueue(setReminderCall, object : DefaultCallbackWithHeader<Unit>() {
                    override fun onError(error: ErrorResponse) {
                        cont.resume(Response.Error(error))
                    }

                    override fun onSuccess(response: Unit?, headers: Headers) {
                        // A missing body is normal for a Unit response. It counts as success with
                        // Unit substituted, unlike the list case in getReminders, which turns null
                        // into an error.
                        if (response == null) {
                            cont.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
                        } else {
                            cont.resume(NetworkResponseUtil.successWithHeader(response, headers))
                        }
                    }
                })
                cont.invokeOnCancellation { setReminderCall.cancel() }
            }.map(ResponseWithHeaders<Unit>::data)
        }
    }

    suspend fun deleteReminder(reminder: Reminder, profileId: String): Response<Unit, ErrorResponse> {
        return suspendResponse {
            // Same flow as setReminder, but the call carries no request body: only type, id and
            // profile identify what to remove.
            val deleteReminderCall = ServiceSupplier.historyService.deleteReminder(reminder.type, reminder.id, profileId)
            suspendCancellableCoroutine<Response<ResponseWithHeaders<Unit>, ErrorResponse>> { cont ->
                NetworkManager.enqueue(deleteReminderCall, object : DefaultCallbackWithHeader<Unit>() {
                    override fun onError(error: ErrorResponse) {
                        cont.resume(Response.Error(error))
                    }

                    override fun onSuccess(response: Unit?, headers: Headers) {
                        // As in setReminder, a null Unit body still resumes with a success rather
                        // than an error.
                        if (response == null) {
                            cont.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
                        } else {
                            cont.resume(NetworkResponseUtil.successWithHeader(response, headers))
                        }
                    }
                })
                cont.invokeOnCancellation { deleteReminderCall.cancel() }
            }.map(ResponseWithHeaders<Unit>::data)
        }
    }
}
