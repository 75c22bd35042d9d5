/*
 * Fetches the swipe response for one command id as a suspend call, wrapping the callback-based
 * NetworkManager.enqueue in a cancellable coroutine. The callback turns a non-null body into a
 * success with headers and a null body into an error, and passes failures through. The headers are
 * then dropped, so callers get only the body or an ErrorResponse.
 */
package com.brarono.tv.androidlib.datasource.api

import be.brarono.models.SwipeCommandResponse
import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Headers

internal suspend fun fetchSwipeResponse(
    commandId: String
): Response<SwipeCommandResponse, ErrorResponse> {
    // The call is created before suspending so that the cancellation handler below can reach it.
    val call = ServiceSupplier.apiService.getSwipeResponse(commandId)
    val result = suspendCancellableCoroutine<Response<ResponseWithHeaders<SwipeCommandResponse>, ErrorResponse>> { continuation ->
        NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<SwipeCommandResponse>() {
            override fun onSuccess(response: SwipeCommandResponse?, headers: Headers) {
                if (response == null) {
                    // An empty body only counts as success when the expected type is Unit
                    if ((Unit as Any) is SwipeCommandResponse) {
                        continuation.resume(NetworkResponseUtil.successWithHeader(Unit as SwipeCommandResponse, headers))
                    } else {
                        continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    }
                } else {
                    continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                }
            }

            override fun onError(error: ErrorResponse) {
                continuation.resume(Response.Error(error))
            }
        })
        // If the coroutine is cancelled while it waits, the pending request is cancelled as well
        // instead of being left running.
        continuation.invokeOnCancellation { call.cancel() }
    }
    // map keeps only the data part of ResponseWithHeaders, which matches the declared return type.
    return result
        .map { it.data }
}
