/*
 * Loads the lineup of one channel for the window between from and until, suspending until the
 * network callback answers. The request is created once and enqueued through NetworkManager. Its
 * callback then resumes the coroutine with the lineup and headers, or with an ErrorResponse.
 * Cancelling the caller's coroutine cancels the request, and the headers are dropped before
 * returning.
 */
package com.brarono.tv.androidlib.datasource.epg

import be.brarono.models.ChannelLineup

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

/**
 * catalogId and channelId may be null; they are passed to the service as given, with no check
 * here.
 */
suspend fun getChannelLineup(
    catalogId: String?,
    channelId: String?,
    from: Long,
    until: Long
): Response<ChannelLineup, ErrorResponse> {
    // channelId goes first and catalogId second, the opposite of this function's parameter order,
    // so keep the positions matched to the service method if either signature changes.
    val call = ServiceSupplier.epgService.getChannelLineup(
        channelId,
        catalogId,
        from,
        until
    )
    return suspendCancellableCoroutine<Response<ResponseWithHeaders<ChannelLineup>, ErrorResponse>> {
        NetworkManager.enqueue(
            call,
            object : DefaultCallbackWithHeader<ChannelLineup>() {
                override fun onSuccess(response: ChannelLineup?, headers: Headers) {
                    if (response == null) {
                        // An empty body is only accepted when Unit is the expected type
                        if ((Unit as Any) is ChannelLineup) {
                            it.resume(
                                NetworkResponseUtil.successWithHeader(Unit as ChannelLineup, headers)
                            )
                        } else {
                            // A null lineup resumes with the "unexpected-null-response" error
                            // rather than a success.
                            it.resume(
                                Response.Error(
                                    ErrorResponse("unexpected-null-response")
                                )
                            )
                        }
                    } else {
                        it.resume(
                            NetworkResponseUtil.successWithHeader(
                                response as ChannelLineup,
                                headers
                            )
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
        // Cancelling the suspended coroutine cancels the HTTP call, so an abandoned lineup request
        // does not keep running.
        it.invokeOnCancellation { call.cancel() }
    }.map {
        it.data
    }
}
