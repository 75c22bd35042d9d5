/*
 * Turns a callback-style result for a recording update into a coroutine resumption. onSuccess and
 * onError each build a Response and resume the continuation given to the constructor. The
 * suspended caller then receives either a success carrying headers or an error.
 */
package com.brarono.tv.androidlib.datasource.recording

import be.brarono.models.Recording

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

import okhttp3.Headers

class UpdateRecordingCallback(private val continuation: CancellableContinuation<Response<ResponseWithHeaders<Recording>, ErrorResponse>>) :
    DefaultCallbackWithHeader<Recording>() {
    override fun onSuccess(response: Recording?, headers: Headers) {
        when {
            // A null body passes the Unit check only if Recording is Unit or Any, so for a model
            // type it resumes with the unexpected-null-response error.
            response == null -> {
                // An empty body only counts as success when no content is expected
                if ((Unit as Any) is Recording) {
                    continuation.resume(NetworkResponseUtil.successWithHeader((Unit as Any) as Recording, headers))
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
