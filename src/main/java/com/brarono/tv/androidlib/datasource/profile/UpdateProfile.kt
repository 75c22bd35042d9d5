/*
 * Updates the profile with the given id using new data and returns the saved ProfileElement. The
 * request is enqueued with UpdateProfileCallback and the coroutine suspends until that callback
 * resumes it. Cancelling the coroutine cancels the call. The result is cast to its headers-wrapped
 * form, and UpdateProfileDataMapper then removes the headers.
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
 * Update the profile with the given id using the given profile data.
 */
internal suspend fun updateProfile(profileId: String, data: ProfileElementData): Response<ProfileElement, ErrorResponse> {

    val call = ServiceSupplier.aaService.updateProfile(profileId, data)
    // The cast is unchecked because of type erasure: only the Response class is known at runtime,
    // not the payload type.
    @Suppress("UNCHECKED_CAST")
    val response = suspendCancellableCoroutine<Response<*, ErrorResponse>> { continuation ->
        NetworkManager.enqueue(call, UpdateProfileCallback(continuation))
        // cancel the network call together with the coroutine
        continuation.invokeOnCancellation { call.cancel() }
    } as Response<ResponseWithHeaders<ProfileElement>, ErrorResponse>
    // The payload is already a ProfileElement, so one mapper is enough.
    return response
        .map(UpdateProfileDataMapper)
}
