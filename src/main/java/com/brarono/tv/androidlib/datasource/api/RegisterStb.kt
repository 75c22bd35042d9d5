/*
 * Turns the callback-based registerStb API request into a suspending call. The request is built
 * from ServiceSupplier.apiService and handed to NetworkManager.enqueue, and the coroutine waits
 * until the callback resumes it with either a success carrying the body and response headers or a
 * Response.Error. Cancelling the coroutine cancels the request. The result is then passed through
 * map, which keeps it.data.
 */
package com.brarono.tv.androidlib.datasource.api

import be.brarono.models.SessionStbRegistrationRequestBody
import be.brarono.models.SessionStbRegistrationResponse
import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Headers
import kotlin.coroutines.resume

internal suspend fun registerStb(
    body: SessionStbRegistrationRequestBody
) = suspendCancellableCoroutine<Response<ResponseWithHeaders<SessionStbRegistrationResponse>, ErrorResponse>> { continuation ->
    val call = ServiceSupplier.apiService.registerStb(body)

    // Enqueue runs the request asynchronously, so nothing is returned here; the coroutine stays
    // suspended until onSuccess or onError resumes it.
    NetworkManager.enqueue(
        call,
        object : DefaultCallbackWithHeader<SessionStbRegistrationResponse>() {
            override fun onSuccess(response: SessionStbRegistrationResponse?, headers: Headers) {

                if (response == null) {
                    // an empty body only counts as success when the expected type is Unit
                    if ((Unit as Any) is SessionStbRegistrationResponse) {
                        continuation.resume(NetworkResponseUtil.successWithHeader(Unit as SessionStbRegistrationResponse, headers))
                    } else {
                        // Otherwise an empty body is reported as an error with the code
                        // unexpected-null-response rather than as a success.
                        continuation.resume(
                            Response.Error(ErrorResponse("unexpected-null-response"))
                        )
                    }
                } else {
                    continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                }
            }

            // Errors from the callback reach the caller unchanged, wrapped in Response.Error.
            override fun onError(error: ErrorResponse) {
                continuation.resume(Response.Error(error))
            }
        }
    )

    // Without this hook, cancelling the waiting coroutine would leave the request running.
    continuation.invokeOnCancellation { call.cancel() }
}.map { it.data }
