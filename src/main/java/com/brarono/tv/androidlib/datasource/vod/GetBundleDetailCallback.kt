/*
 * Resumes a coroutine with the result of a bundle-detail call. A body becomes a success that
 * carries its headers, and a failure passes its ErrorResponse through.
 */
package com.brarono.tv.androidlib.datasource.vod

import be.brarono.models.Bundle

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

import okhttp3.Headers

/**
 * Hands the answer of a bundle-detail call on to [continuation] as a [Response] of its body with headers.
 */
class GetBundleDetailCallback(
    private val continuation: CancellableContinuation<Response<Any?, ErrorResponse>>
) : DefaultCallbackWithHeader<Bundle>() {
    override fun onSuccess(response: Bundle?, headers: Headers) {
        // A missing body resumes with the error "unexpected-null-response", so callers never
        // receive a success without a bundle.
        if (response == null) {
            continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
        } else {
            // The continuation is typed Response<Any?, ErrorResponse>, so the typed success is
            // cast to it.
            @Suppress("UNCHECKED_CAST")
            continuation.resume(NetworkResponseUtil.successWithHeader(response, headers) as Response<Any?, ErrorResponse>)
        }
    }

    override fun onError(error: ErrorResponse) {
        continuation.resume(Response.Error(error))
    }
}
