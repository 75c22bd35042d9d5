/*
 * Fetches the full channel list from the EPG service as a suspending call. The service call is
 * built first and handed to NetworkManager with an anonymous callback. The coroutine then suspends
 * until that callback resumes it with either the channels plus headers or an error. Cancelling the
 * coroutine cancels the underlying call, and the final map strips the headers so only the channel
 * list reaches the caller.
 */
package com.brarono.tv.androidlib.datasource.epg

import be.brarono.models.Channel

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

suspend fun getAllChannels(): Response<List<Channel>, ErrorResponse> {
    // Built outside the suspend block so that the cancellation handler below can cancel this same
    // call object.
    val call = ServiceSupplier.epgService.getAllChannels()
    return suspendCancellableCoroutine<Response<ResponseWithHeaders<List<Channel>>, ErrorResponse>> {
        NetworkManager.enqueue(
            call,
            object : DefaultCallbackWithHeader<List<Channel>>() {
                override fun onSuccess(response: List<Channel>?, headers: Headers) {
                    if (response == null) {
                        // An empty body is only accepted when Unit is the expected type
                        if ((Unit as Any) is List<*>) {
                            it.resume(
                                NetworkResponseUtil.successWithHeader(Unit as List<Channel>, headers)
                            )
                        } else {
                            // A null body resumes with the "unexpected-null-response" error, so
                            // callers never receive a null list as a success.
                            it.resume(
                                Response.Error(
                                    ErrorResponse("unexpected-null-response")
                                )
                            )
                        }
                    } else {
                        it.resume(
                            NetworkResponseUtil.successWithHeader(response as List<Channel>, headers)
                        )
                    }
                }

                override fun onError(error: ErrorResponse) {
                    it.resume(
                        Response.Error(
                            error
                        )
                    )
                }
            })
        // If the coroutine is already cancelled when this handler is registered, the handler runs
        // at once, so the request is still cancelled.
        it.invokeOnCancellation { call.cancel() }
    }.map {
        it.data
    }
}
