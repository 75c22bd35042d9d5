/*
 * Loads one program's detail by id and exposes the service callback as a suspend function. The
 * request is created and enqueued on NetworkManager. The coroutine then waits until the anonymous
 * callback resumes it with either a success that carries headers or an error. The headers are
 * dropped afterwards by mapping the result to its data.
 */
package com.brarono.tv.androidlib.datasource.epg

import be.brarono.models.ProgramDetail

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

suspend fun fetchProgram(id: String): Response<ProgramDetail, ErrorResponse> {
    val call = ServiceSupplier.epgService.getProgram(id)
    return suspendCancellableCoroutine<Response<ResponseWithHeaders<ProgramDetail>, ErrorResponse>> { continuation ->
        NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<ProgramDetail>() {
            override fun onSuccess(response: ProgramDetail?, headers: Headers) {
                when (response) {
                    null -> {
                        // a missing body is only a valid success when Unit is the expected type
                        if ((Unit as Any) is ProgramDetail) {
                            continuation.resume(NetworkResponseUtil.successWithHeader(Unit as ProgramDetail, headers))
                        } else {
                            // A missing body is reported as a Response.Error with a fixed code
                            // string rather than as a success.
                            continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                        }
                    }
                    else -> {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }
            }

            override fun onError(error: ErrorResponse) {
                continuation.resume(Response.Error(error))
            }
        })
        // Cancelling the waiting coroutine also cancels the pending call, so the request does not
        // keep running after the caller stops waiting.
        continuation.invokeOnCancellation { call.cancel() }
    }.map { it.data }
}
