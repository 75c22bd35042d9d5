/*
 * Fetches the channel rights for a platform type and entitlement id, and turns the service's
 * callback into a suspend call. The call is built, then enqueued on NetworkManager inside
 * suspendCancellableCoroutine. The coroutine stays suspended until onSuccess or onError resumes
 * it. A cancelled coroutine cancels that call, and the result, which carries headers, is reduced
 * to its data before it is returned.
 */
package com.brarono.tv.androidlib.datasource.epg

import be.brarono.models.ChannelRights
import be.brarono.models.PlatformType

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.Headers

suspend fun fetchChannelRights(type: PlatformType, entitlementId: String): Response<List<ChannelRights>, ErrorResponse> {
    // The call is built outside the suspension block so the cancellation handler below can reach
    // the same call object.
    val call = ServiceSupplier.epgService.getChannelRights(type, entitlementId)
    // The trailing map applies it.data to the result, so callers get the channel rights list
    // without the response headers.
    return suspendCancellableCoroutine<Response<ResponseWithHeaders<List<ChannelRights>>, ErrorResponse>> { continuation ->
        NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<List<ChannelRights>>() {
            override fun onSuccess(response: List<ChannelRights>?, headers: Headers) {
                when (response) {
                    null -> {
                        // a missing body is only a valid success when Unit is the expected type
                        if ((Unit as Any) is List<*>) {
                            @Suppress("UNCHECKED_CAST")
                            continuation.resume(NetworkResponseUtil.successWithHeader(Unit as List<ChannelRights>, headers))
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
        })
        continuation.invokeOnCancellation { call.cancel() }
    }.map { it.data }
}
