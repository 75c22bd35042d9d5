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

/**
 * Hands the answer of a delete-recordings call on to [continuation]; an empty body counts as success
 * (the backend may answer a delete without content).
 */
class DeleteRecordingsCallback(
    private val continuation: CancellableContinuation<Response<ResponseWithHeaders<List<Recording?>?>, ErrorResponse>>
) : DefaultCallbackWithHeader<List<Recording>>() {
    override fun onSuccess(response: List<Recording>?, headers: Headers) {
        continuation.resume(NetworkResponseUtil.successWithHeader<List<Recording?>?>(response, headers))
    }

    override fun onError(error: ErrorResponse) {
        continuation.resume(Response.Error(error))
    }
}
