/*
 * Stops a stream by its id. The call is enqueued with a StopStreamCallback, which resumes the
 * suspended coroutine with the result. StopStreamMapper then reduces that headered result to a
 * Response holding Unit, so callers get no headers.
 */
package com.brarono.tv.androidlib.datasource.streaming

import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun stopStream(streamId: String): Response<Unit, ErrorResponse> {
    // The call is kept in a local so that enqueue and the cancellation handler act on the same
    // request.
    val call = ServiceSupplier.ssService.stopStream(streamId)
    return suspendCancellableCoroutine<Response<ResponseWithHeaders<Unit>, ErrorResponse>> { continuation ->
        NetworkManager.enqueue(call, StopStreamCallback(continuation))
        // Abort the pending request when the coroutine is cancelled
        continuation.invokeOnCancellation { call.cancel() }
    }.map(StopStreamMapper)
}
