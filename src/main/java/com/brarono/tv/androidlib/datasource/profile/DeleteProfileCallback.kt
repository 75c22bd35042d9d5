/*
 * Resumes the delete-profile coroutine from NetworkManager's callbacks. Every success becomes a
 * Unit result carrying its headers, and each failure becomes Response.Error.
 */
package com.brarono.tv.androidlib.datasource.profile

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

import okhttp3.Headers

class DeleteProfileCallback(
    private val continuation: CancellableContinuation<Response<ResponseWithHeaders<Unit>, ErrorResponse>>
): DefaultCallbackWithHeader<Unit>() {
    override fun onSuccess(response: Unit?, headers: Headers) {
        // Both branches give the same Unit success, so an empty response body is not treated as an
        // error here, unlike in the create and avatar callbacks.
        response?.let {
            continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
        } ?: continuation.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
    }

    override fun onError(error: ErrorResponse) {
        continuation.resume(Response.Error(error))
    }
}
