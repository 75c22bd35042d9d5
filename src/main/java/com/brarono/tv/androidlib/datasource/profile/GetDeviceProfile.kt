/*
 * Fetches the profile of one device by enqueuing a network call and suspending the coroutine until
 * GetDeviceProfileCallback resumes it with a Response. Cancelling the coroutine also cancels the
 * call. The result then goes through two mappers in turn: the first drops the headers wrapper and
 * the second converts the device profile into a ProfileElement.
 */
package com.brarono.tv.androidlib.datasource.profile

import be.brarono.models.DeviceProfileElement
import be.brarono.models.ProfileElement

import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Get the profile of the given device
 */
internal suspend fun getDeviceProfile(deviceId: String): Response<ProfileElement, ErrorResponse> {

    // The call is created before suspending so the cancellation handler below can cancel this same
    // instance.
    val call = ServiceSupplier.aaService.getDeviceProfile(deviceId)
    val response = suspendCancellableCoroutine<Response<ResponseWithHeaders<DeviceProfileElement>, ErrorResponse>> { continuation ->
        NetworkManager.enqueue(call, GetDeviceProfileCallback(continuation))
        // cancel the network call together with the coroutine
        continuation.invokeOnCancellation { call.cancel() }
    }
    // The order matters: DeviceProfileDataMapper takes the headers wrapper and
    // DeviceProfileToProfileMapper takes the DeviceProfileElement inside it.
    return response
        .map(DeviceProfileDataMapper)
        .map(DeviceProfileToProfileMapper)
}
