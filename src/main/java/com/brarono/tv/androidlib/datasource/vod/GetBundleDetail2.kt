/*
 * Fetches one VOD bundle by id as a suspend call. The request goes to NetworkManager, and the
 * callback resumes the coroutine. The headers wrapper is then stripped, so callers get a typed
 * Bundle or an ErrorResponse.
 */
package com.brarono.tv.androidlib.datasource.vod

import be.brarono.models.Bundle

import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.suspendCancellableCoroutine

@Suppress("UNCHECKED_CAST")
suspend fun getBundleDetail2(bundleId: String): Response<Bundle, ErrorResponse> {
    val call = ServiceSupplier.vodService.getVodBundle(bundleId)
    val response = suspendCancellableCoroutine<Response<Any?, ErrorResponse>> { continuation ->
        NetworkManager.enqueue(call, GetBundleDetailCallback(continuation))
        // Abort the HTTP request when the coroutine is cancelled
        continuation.invokeOnCancellation { call.cancel() }
    }
    // The cast assumes the callback stored the success value as a ResponseWithHeaders, and only
    // its data reaches the caller.
    return response.map { (it as ResponseWithHeaders<*>).data } as Response<Bundle, ErrorResponse>
}
