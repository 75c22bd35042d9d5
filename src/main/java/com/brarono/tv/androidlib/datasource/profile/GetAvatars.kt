/*
 * Fetches all avatars through the service and suspends until GetAvatarsCallback resumes. It then
 * strips the headers and converts each AvatarElement into an Avatar with Avatar.fromAvatarElement.
 */
package com.brarono.tv.androidlib.datasource.profile

import be.brarono.models.AvatarElement

import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.Avatar
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun getAvatars(): Response<List<Avatar>, ErrorResponse> {
    val avatars = ServiceSupplier.aaService.getAllAvatars()

    return suspendCancellableCoroutine<
        Response<ResponseWithHeaders<List<AvatarElement>>, ErrorResponse>
        > { continuation ->
        NetworkManager.enqueue(avatars, GetAvatarsCallback(continuation))
        // Cancelling the caller cancels the network call. This is kept after enqueue so that a
        // cancellation which happened first still triggers it.
        continuation.invokeOnCancellation { avatars.cancel() }
    }
        .map(ResponseWithHeaders<List<AvatarElement>>::data)
        .map { it.map(Avatar::fromAvatarElement) }
}
