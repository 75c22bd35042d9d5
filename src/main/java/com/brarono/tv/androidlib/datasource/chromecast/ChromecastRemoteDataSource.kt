/*
 * Sends one cast device registration to a remote service and returns the outcome as a Response
 * holding either the registration or an ErrorResponse. The service call is enqueued through
 * NetworkManager and wrapped by suspendResponse from BaseDataSource.
 */
package com.brarono.tv.androidlib.datasource.chromecast

import be.brarono.models.CastDeviceRegistration
import be.brarono.models.PlatformType

import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.CoroutineDispatcher

class ChromecastRemoteDataSource(dispatcher: CoroutineDispatcher) :
    BaseDataSource(true, dispatcher) {

    suspend fun registerCastDevice(
        platform: PlatformType,
        identifier: String,
        name: String,
    ): Response<CastDeviceRegistration, ErrorResponse> = suspendResponse {
        // The registration's first field is left null; only platform, identifier and name come
        // from the caller.
        NetworkManager.enqueue(
            ServiceSupplier.aaService.registerCastDevice(
                CastDeviceRegistration(
                    null,
                    platform,
                    identifier,
                    name,
                )
            )
        )
    }
}
