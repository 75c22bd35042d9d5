/*
 * Requests the program lineup for an id, channel and catalog over the window from until, and
 * suspends until the result arrives. The five arguments go unchanged to the service, and the call
 * is enqueued on NetworkManager. The callback resumes the coroutine with either a success that
 * keeps headers or an error. That result is then mapped to its data, so only the ProgramLineup
 * reaches the caller.
 */
package com.brarono.tv.androidlib.datasource.epg

import be.brarono.models.ProgramLineup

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

suspend fun fetchProgramLineup(
    id: String,
    channelId: String,
    catalogId: String,
    from: Long,
    until: Long
): Response<ProgramLineup, ErrorResponse> {
    // The from and until values are passed through as raw Long values, with no ordering or range
    // check here.
    val call = ServiceSupplier.epgService.getProgramLineup(id, channelId, catalogId, from, until)
    return suspendCancellableCoroutine<Response<ResponseWithHeaders<ProgramLineup>, ErrorResponse>> { continuation ->
        NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<ProgramLineup>() {
            override fun onSuccess(response: ProgramLineup?, headers: Headers) {
                when (response) {
                    null -> {
                        // a missing body is only a valid success when Unit is the expected type
                        if ((Unit as Any) is ProgramLineup) {
                            continuation.resume(NetworkResponseUtil.successWithHeader(Unit as ProgramLineup, headers))
                        } else {
                            continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                        }
                    }
                    else -> {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }
            }

            override fun onError(error: ErrorResponse) {
                // Service errors pass through unchanged, wrapped in Response.Error.
                continuation.resume(Response.Error(error))
            }
        })
        continuation.invokeOnCancellation { call.cancel() }
    }.map { it.data }
}
