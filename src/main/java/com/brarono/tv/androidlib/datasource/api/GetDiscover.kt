/*
 * Loads the discover document from an environment-specific URL and returns it as a suspending
 * Response. The address comes from the current environment, goes through adjustDiscoverUrl, and is
 * requested with a no-cache directive. The enqueued call reports back through a header-aware
 * callback that resumes the coroutine. Network errors and a null body both come back as
 * Response.Error, and map drops the header wrapper at the end.
 */
package com.brarono.tv.androidlib.datasource.api

import be.brarono.models.BootstrapDiscover
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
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

@Suppress("UNCHECKED_CAST")
internal suspend fun getDiscover(): Response<BootstrapDiscover, ErrorResponse> {
    // orEmpty gives an empty string when there is no environment or it has no discover URL, so
    // adjustDiscoverUrl always receives a non-null value.
    val url = ApiRemoteDataSource.adjustDiscoverUrl(EnvironmentConfig.environment?.discoverUrl.orEmpty())
    val call = ServiceSupplier.customUrlService.getDiscover(
        url = url,
        cacheControl = "no-cache"
    )
    return (suspendCancellableCoroutine<Any> { continuation ->
        NetworkManager.enqueue(
            call = call,
            callback = object : DefaultCallbackWithHeader<BootstrapDiscover>() {
                override fun onSuccess(response: BootstrapDiscover?, headers: Headers) {
                    if (response == null) {
                        // An empty body only counts as success when Unit is the expected type
                        if ((Unit as Any) is BootstrapDiscover) {
                            continuation.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
                        } else {
                            continuation.resume(Response.Error<Any?, ErrorResponse>(ErrorResponse("unexpected-null-response")))
                        }
                    } else {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }

                override fun onError(error: ErrorResponse) {
                    continuation.resume(Response.Error<Any?, ErrorResponse>(error))
                }
            })
        // Registered inside the suspending block so that cancelling the waiting coroutine also
        // cancels the in-flight request.
        continuation.invokeOnCancellation { call.cancel() }
    } as Response<ResponseWithHeaders<BootstrapDiscover>, ErrorResponse>).map { headerInfo -> headerInfo.data }
}
