/*
 * Adapts the network callback for a schedule request to a coroutine. The caller creates the
 * continuation with suspendCancellableCoroutine and hands it in, and each callback method resumes
 * it. Unlike the fetch functions, this callback keeps the headers in the result and leaves any
 * unwrapping to the caller. ScheduleResponseMapper takes exactly this result type.
 */
package com.brarono.tv.androidlib.datasource.epg

import be.brarono.models.ScheduleDetail

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

import okhttp3.Headers

/**
 * Holds the continuation it resumes but registers no cancellation handler, so that is left to
 * whoever enqueues the call.
 */
class ScheduleCallback(
    private val continuation: CancellableContinuation<Response<ResponseWithHeaders<ScheduleDetail>, ErrorResponse>>
) : DefaultCallbackWithHeader<ScheduleDetail>() {

    override fun onSuccess(response: ScheduleDetail?, headers: Headers) {
        when (response) {
            null -> {
                // a missing body is only a valid success when Unit is the expected type
                if ((Unit as Any) is ScheduleDetail) {
                    continuation.resume(NetworkResponseUtil.successWithHeader(Unit as ScheduleDetail, headers))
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
        continuation.resume(Response.Error(error))
    }
}
