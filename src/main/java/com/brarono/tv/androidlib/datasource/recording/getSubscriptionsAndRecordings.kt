/*
 * Fetches the subscriptions and recordings for one device as a RecordingContainer by enqueuing the
 * service call and suspending until an inline callback resumes the coroutine. Unlike the delete
 * helpers, no mapping follows, so the caller receives the response headers along with the
 * container.
 */
package com.brarono.tv.androidlib.datasource.recording

import be.brarono.models.RecordingContainer

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.Headers

internal suspend fun getSubscriptionsAndRecordings(deviceId: String): Response<ResponseWithHeaders<RecordingContainer>, ErrorResponse> {
    val call = ServiceSupplier.recordingService
        .getSubscriptionsAndRecordings(deviceId)

    return suspendCancellableCoroutine { continuation: CancellableContinuation<Response<ResponseWithHeaders<RecordingContainer>, ErrorResponse>> ->
        NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<RecordingContainer>() {
            override fun onSuccess(response: RecordingContainer?, headers: Headers) {
                when {
                    // A null body only succeeds if RecordingContainer is Unit or Any; otherwise
                    // the caller gets the unexpected-null-response error rather than a null
                    // container.
                    response == null -> {
                        // An empty body only counts as success when no content is expected
                        if ((Unit as Any) is RecordingContainer) {
                            continuation.resume(NetworkResponseUtil.successWithHeader((Unit as Any) as RecordingContainer, headers))
                        } else {
                            continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                        }
                    }
                    else -> {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }
            }

            // Errors reported by the callback are passed through unchanged as Response.Error.
            override fun onError(error: ErrorResponse) {
                continuation.resume(Response.Error(error))
            }
        })
        // Because this is registered after enqueue, a cancelled caller also cancels the call
        // already sent.
        continuation.invokeOnCancellation { call.cancel() }
    }
}
