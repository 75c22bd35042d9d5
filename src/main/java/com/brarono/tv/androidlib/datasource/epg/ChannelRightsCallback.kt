/*
 * Bridges a callback-style network request into a suspended coroutine. The callback receives
 * either a list with its response headers or an ErrorResponse, and resumes the stored continuation
 * once with a matching Response. The caller creates the continuation, passes it here, and stays
 * responsible for cancelling the request, because this class registers no cancellation handler.
 */
package com.brarono.tv.androidlib.datasource.epg

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

import okhttp3.Headers

class ChannelRightsCallback<T>(private val continuation: CancellableContinuation<Response<ResponseWithHeaders<List<T>>, ErrorResponse>>) :
    DefaultCallbackWithHeader<List<T>>() {

    override fun onSuccess(response: List<T>?, headers: Headers) {
        if (response == null) {
            // An empty body is only accepted when Unit is the expected type
            if ((Unit as Any) is List<*>) {
                continuation.resume(
                    NetworkResponseUtil.successWithHeader(Unit as List<T>, headers)
                )
            } else {
                // A null body resumes the caller with the "unexpected-null-response" error instead
                // of a success.
                continuation.resume(
                    Response.Error(
                        ErrorResponse("unexpected-null-response")
                    )
                )
            }
        } else {
            continuation.resume(
                NetworkResponseUtil.successWithHeader(
                    response as List<T>,
                    headers
                )
            )
        }
    }

    /**
     * Forwards the ErrorResponse unchanged, so callers see the same error object that the network
     * layer produced.
     */
    override fun onError(error: ErrorResponse) {
        continuation.resume(
            Response.Error(
                error
            )
        )
    }
}
