/*
 * Bridges a header-aware network callback into a suspended coroutine: each callback resumes the
 * held continuation once, with the start response and its headers on success or an ErrorResponse
 * on failure.
 */
package com.brarono.tv.androidlib.datasource.streaming

import be.brarono.models.StreamStartResponse
import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Headers
import kotlin.coroutines.resume

class StartStreamEnqueueCallback(
    private val continuation: CancellableContinuation<Response<ResponseWithHeaders<Any>, ErrorResponse>>
) : DefaultCallbackWithHeader<StreamStartResponse>() {
    override fun onSuccess(response: StreamStartResponse?, headers: Headers) {
        if (response != null) {
            // The success payload is typed as Any, so whoever awaits the continuation must cast
            // data back to StreamStartResponse.
            continuation.resume(NetworkResponseUtil.successWithHeader<Any>(response, headers))
        } else {
            // An empty body only counts as success when Unit is the expected type
            if ((Unit as Any) is StreamStartResponse) {
                continuation.resume(NetworkResponseUtil.successWithHeader<Any>(Unit, headers))
            } else {
                // A null body that is not treated as Unit reaches the caller as this fixed error
                // code rather than a null success.
                continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
            }
        }
    }

    override fun onError(error: ErrorResponse) {
        continuation.resume(Response.Error(error))
    }
}
