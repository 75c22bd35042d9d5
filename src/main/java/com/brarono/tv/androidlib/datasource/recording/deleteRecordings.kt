/*
 * Deletes recordings on a device, filtered by optional state, program, season, series and channel
 * lists, by enqueuing a service call and suspending until its callback resumes the coroutine.
 */
package com.brarono.tv.androidlib.datasource.recording

import be.brarono.models.Recording
import be.brarono.models.RecordingState

import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun deleteRecordings(
    deviceId: String,
    states: List<RecordingState>?,
    programIds: List<String>?,
    seasonIds: List<String>?,
    seriesIds: List<String>?,
    channelIds: List<String>?
): Response<List<Recording?>?, ErrorResponse> {
    // The call is built before suspending, so the same object can be enqueued and later cancelled.
    val call = ServiceSupplier.recordingService
        .deleteRecordings(
            deviceId,
            states,
            programIds,
            seasonIds,
            seriesIds,
            channelIds
        )

    // DeleteRecordingsCallback resumes this continuation, and the result is then passed through
    // DeleteRecordingsMapper with Response.map.
    return suspendCancellableCoroutine { continuation: CancellableContinuation<Response<ResponseWithHeaders<List<Recording?>?>, ErrorResponse>> ->
        NetworkManager.enqueue(
            call,
            DeleteRecordingsCallback(continuation)
        )
        // Cancelling the waiting coroutine also cancels the enqueued call.
        continuation.invokeOnCancellation { call.cancel() }
    }.map(DeleteRecordingsMapper)
}
