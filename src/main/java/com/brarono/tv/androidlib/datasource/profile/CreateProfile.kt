/*
 * Suspends the caller while the service's createProfile call runs on NetworkManager, then returns
 * only the profile body. CreateProfileCallback decides between success and error, and the headers
 * are dropped.
 */
package com.brarono.tv.androidlib.datasource.profile

import be.brarono.models.ProfileElement
import be.brarono.models.ProfileElementData

import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * this method is used to create a new profile
 */
suspend fun createProfile(
    data: ProfileElementData
): Response<ProfileElement, ErrorResponse> {
    val createProfileCall = ServiceSupplier.aaService.createProfile(data)
    return suspendCancellableCoroutine<Response<ResponseWithHeaders<ProfileElement>, ErrorResponse>> { continuation ->
        NetworkManager.enqueue(createProfileCall, CreateProfileCallback(continuation))
        // This is registered after enqueue. If the coroutine was already cancelled, the handler
        // runs at once, so the network call is still cancelled.
        continuation.invokeOnCancellation { createProfileCall.cancel() }
    }.map { it.data }
}
