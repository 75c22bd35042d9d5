/*
 * Deletes the profile with the given id and suspends until DeleteProfileCallback resumes. The
 * headers are dropped, leaving a Unit success or the error.
 */
package com.brarono.tv.androidlib.datasource.profile

import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun deleteProfile(
    profileId: String
): Response<Unit, ErrorResponse> {
    val deleteProfileCall = ServiceSupplier.aaService.deleteProfile(profileId)

    return suspendCancellableCoroutine<Response<ResponseWithHeaders<Unit>, ErrorResponse>> { continuation ->
        NetworkManager.enqueue(deleteProfileCall, DeleteProfileCallback(continuation))
        // Cancelling the waiting coroutine cancels the delete call. Because this is registered
        // after enqueue, it still runs at once if cancellation came first.
        continuation.invokeOnCancellation { deleteProfileCall.cancel() }
    }.map { it.data }
}
