/*
 * Callback that turns a list of integer years from the network layer into a Response for a
 * suspended coroutine. A body becomes a success that carries the response headers, and a null body
 * or an error becomes Response.Error.
 */
package com.brarono.tv.androidlib.datasource.vod

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

import okhttp3.Headers

internal class GetProductionYearsCallback(
    private val continuation: CancellableContinuation<Response<Any?, ErrorResponse>>,
) : DefaultCallbackWithHeader<List<Int>>() {

    override fun onSuccess(response: List<Int>?, headers: Headers) {
        if (response == null) {
            // A missing body is only accepted when Unit is the expected result type
            if ((Unit as Any) is List<*>) {
                continuation.resume(NetworkResponseUtil.successWithHeader(Unit, headers) as Response<Any?, ErrorResponse>)
            } else {
                continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
            }
        } else {
            // The cast widens the typed success to Response<Any?, ErrorResponse> to match the
            // continuation's element type, the same type the other VOD callbacks use.
            continuation.resume(NetworkResponseUtil.successWithHeader(response, headers) as Response<Any?, ErrorResponse>)
        }
    }

    override fun onError(error: ErrorResponse) {
        continuation.resume(Response.Error(error))
    }
}
