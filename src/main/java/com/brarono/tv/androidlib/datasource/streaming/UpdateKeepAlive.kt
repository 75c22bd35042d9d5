/*
 * Sends a keep-alive for a running stream, identified by its id, with the given body. It suspends
 * until UpdateKeepAliveCallback resumes the coroutine. UpdateKeepAliveMapper then strips the
 * headers, so callers get a Response of Unit or ErrorResponse.
 */
package com.brarono.tv.androidlib.datasource.streaming

import be.brarono.models.StreamKeepAliveRequestBody

import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun updateKeepAlive(
    streamId: String,
    body: StreamKeepAliveRequestBody
): Response<Unit, ErrorResponse> {
    // The call is built before suspending so that the cancellation handler below can cancel this
    // same request.
    val call = ServiceSupplier.ssService.keepAliveStream(streamId, body)
    return suspendCancellableCoroutine<Response<ResponseWithHeaders<Unit>, ErrorResponse>> { continuation ->
        NetworkManager.enqueue(call, UpdateKeepAliveCallback(continuation))
        // Abort the pending request when the coroutine is cancelled
        continuation.invokeOnCancellation { call.cancel() }
    }.map(UpdateKeepAliveMapper)
}
