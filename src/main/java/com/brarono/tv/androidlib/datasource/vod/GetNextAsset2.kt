/*
 * Requests the asset that follows a given vod id for an Adult value and a catalog id, and returns
 * it as a suspend result. getNextAsset2 enqueues the service call, and GetNextAssetCallback turns
 * the outcome into a Response that carries the headers. The function then strips those headers and
 * casts the result to VodAsset.
 */
package com.brarono.tv.androidlib.datasource.vod

import be.brarono.models.Adult
import be.brarono.models.VodAsset

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.Headers

@Suppress("UNCHECKED_CAST")
suspend fun getNextAsset2(
    vodId: String,
    adult: Adult,
    catalogId: String,
): Response<VodAsset, ErrorResponse> {
    val call = ServiceSupplier.vodService.getVodNextAsset(vodId, adult, catalogId)
    // The suspension ends only when the callback resumes it. Cancelling the coroutine also cancels
    // the HTTP call, and a later resume on the cancelled continuation is ignored.
    val response = suspendCancellableCoroutine<Response<Any?, ErrorResponse>> { continuation ->
        NetworkManager.enqueue(call, GetNextAssetCallback(continuation))
        // Abort the HTTP request when the coroutine is cancelled
        continuation.invokeOnCancellation { call.cancel() }
    }
    return response.map {
        (it as ResponseWithHeaders<*>).data
    } as Response<VodAsset, ErrorResponse>
}

internal class GetNextAssetCallback(
    private val continuation: CancellableContinuation<Response<Any?, ErrorResponse>>,
) : DefaultCallbackWithHeader<VodAsset>() {

    override fun onSuccess(response: VodAsset?, headers: Headers) {
        if (response == null) {
            // A missing body is only accepted when Unit is the expected result type
            if ((Unit as Any) is VodAsset) {
                continuation.resume(NetworkResponseUtil.successWithHeader(Unit, headers) as Response<Any?, ErrorResponse>)
            } else {
                // For a null body the caller receives this error instead of a VodAsset, so code
                // downstream never sees a null asset.
                continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
            }
        } else {
            continuation.resume(NetworkResponseUtil.successWithHeader(response, headers) as Response<Any?, ErrorResponse>)
        }
    }

    override fun onError(error: ErrorResponse) {
        // The ErrorResponse supplied by the base callback is forwarded unchanged as the error side
        // of the Response.
        continuation.resume(Response.Error(error))
    }
}
