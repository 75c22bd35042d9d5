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
    val url = ApiRemoteDataSource.adjustDiscoverUrl(originalUrl = EnvironmentConfig.environment.discoverUrl)
    val call = ServiceSupplier.customUrlService.getDiscover(
        url = url,
        cacheControl = "no-cache"
    )
    return (suspendCancellableCoroutine<Any> { continuation ->
        NetworkManager.enqueue(
            service = call,
            callback = object : DefaultCallbackWithHeader() {
                override fun onSuccess(response: Any?, headers: Headers) {
                    if (response == null) {
                        // An empty body only counts as success when Unit is the expected type
                        if ((Unit as Any) is BootstrapDiscover) {
                            continuation.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
                        } else {
                            continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                        }
                    } else {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }

                override fun onError(error: ErrorResponse) {
                    continuation.resume(Response.Error(error))
                }
            })
        continuation.invokeOnCancellation { call.cancel() }
    } as Response<ResponseWithHeaders<BootstrapDiscover>, ErrorResponse>).map { headerInfo -> headerInfo.data }
}
