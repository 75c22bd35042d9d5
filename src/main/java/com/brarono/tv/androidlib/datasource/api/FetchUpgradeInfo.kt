/*
 * Asks the API for upgrade information for a device and returns it as a suspending Response. The
 * request takes the application type, the app version and optional OS and firmware versions. The
 * callback-based request is bridged with a cancellable coroutine: a non-null body resumes with a
 * success holding the headers, while a null body or onError resumes with an error. The headers are
 * dropped at the end.
 */
package com.brarono.tv.androidlib.datasource.api

import be.brarono.models.DeviceUpgrade
import be.brarono.models.StbApplicationType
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

internal suspend fun fetchUpgradeInfo(
    applicationType: StbApplicationType?,
    appVersion: String,
    osVersion: String?,
    fwVersion: String?
): Response<DeviceUpgrade, ErrorResponse> {
    // The nullable arguments are passed to getUpgradeInfo as they are, with no defaults filled in
    // here.
    val call = ServiceSupplier.apiService.getUpgradeInfo(applicationType, appVersion, osVersion, fwVersion)
    val result = suspendCancellableCoroutine<Response<ResponseWithHeaders<DeviceUpgrade>, ErrorResponse>> { continuation ->
        NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<DeviceUpgrade>() {
            override fun onSuccess(response: DeviceUpgrade?, headers: Headers) {
                if (response == null) {
                    // An empty body only counts as success when the expected type is Unit
                    if ((Unit as Any) is DeviceUpgrade) {
                        continuation.resume(NetworkResponseUtil.successWithHeader(Unit as DeviceUpgrade, headers))
                    } else {
                        continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    }
                } else {
                    continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                }
            }

            override fun onError(error: ErrorResponse) {
                // Errors from the network layer reach the caller unchanged.
                continuation.resume(Response.Error(error))
            }
        })
        // Cancelling the caller also cancels the upgrade request that is still in flight.
        continuation.invokeOnCancellation { call.cancel() }
    }
    return result
        .map { it.data }
}
