/*
 * Connects the network layer's callback to the coroutine suspended in stopStream. A success
 * resumes it with a success Response carrying Unit plus the response headers. An error resumes it
 * with Response.Error.
 */
package com.brarono.tv.androidlib.datasource.streaming

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

import okhttp3.Headers

/**
 * A continuation can be resumed only once, so each request needs its own instance of this
 * callback.
 */
class StopStreamCallback(
    private val continuation: CancellableContinuation<Response<ResponseWithHeaders<Unit>, ErrorResponse>>
) : DefaultCallbackWithHeader<Unit>() {
    override fun onSuccess(response: Unit?, headers: Headers) {
        // An empty body still counts as success
        when (response) {
            null -> continuation.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
            else -> continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
        }
    }

    override fun onError(error: ErrorResponse) {
        // The ErrorResponse is passed through unchanged, so callers of stopStream see the error as
        // the network layer reported it.
        continuation.resume(Response.Error(error))
    }
}
