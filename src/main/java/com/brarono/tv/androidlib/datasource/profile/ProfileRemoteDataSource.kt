/*
 * Wraps the profile and avatar calls of ServiceSupplier.aaService. Each method queues one service
 * call through NetworkManager.enqueue and passes the result to a BaseDataSource wrapper:
 * flowResource gives the caller a Flow of Resource, and suspendResponse gives one suspended
 * Response. The class holds no state of its own, so its methods can be called in any order.
 * Avatar, device-profile and switch results are converted to app models before they are returned.
 */
package com.brarono.tv.androidlib.datasource.profile

import be.brarono.models.ProfileElement
import be.brarono.models.ProfileElementData
import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.Avatar
import com.brarono.tv.androidlib.data.profile.toProfileElement
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

/**
 * The dispatcher is only passed on to BaseDataSource; this class keeps no reference to it.
 */
class ProfileRemoteDataSource(
    dispatcher: CoroutineDispatcher
) : BaseDataSource(true, dispatcher) {

    /**
     * Converts each avatar element with Avatar.fromAvatarElement, so an empty server list gives an
     * empty result list.
     */
    fun getAvatars(): Flow<Resource<List<Avatar>, ErrorResponse>> = flowResource {
        NetworkManager.enqueue(ServiceSupplier.aaService.getAllAvatars())
            .map { it.map(Avatar::fromAvatarElement) }
    }

    /**
     * Sends the same request as allProfiles, but returns it as a Flow of Resource rather than as
     * one suspended result.
     */
    fun allProfilesFlow(): Flow<Resource<List<ProfileElement>, ErrorResponse>> = flowResource {
        NetworkManager.enqueue(ServiceSupplier.aaService.getAllProfiles())
    }

    suspend fun allProfiles(): Response<List<ProfileElement>, ErrorResponse> = suspendResponse {
        NetworkManager.enqueue(ServiceSupplier.aaService.getAllProfiles())
    }

    suspend fun getDeviceProfile(
        deviceId: String
    ): Response<ProfileElement, ErrorResponse> =
        suspendResponse {
            // The device profile is converted to a ProfileElement by toProfileElement, in the same
            // way as switchProfile's result.
            NetworkManager.enqueue(ServiceSupplier.aaService.getDeviceProfile(deviceId))
                .map { it.toProfileElement() }
        }

    suspend fun switchProfile(
        deviceId: String,
        profileId: String
    ): Response<ProfileElement, ErrorResponse> =
        suspendResponse {
            NetworkManager.enqueue(ServiceSupplier.aaService.switchProfile(deviceId, profileId))
                .map { it.toProfileElement() }
        }

    suspend fun createProfile(
        data: ProfileElementData
    ): Response<ProfileElement, ErrorResponse> =
        suspendResponse {
            // Returns the created profile exactly as the service gives it, with no mapping.
            NetworkManager.enqueue(ServiceSupplier.aaService.createProfile(data))
        }

    suspend fun updateProfile(
        profileId: String,
        data: ProfileElementData
    ): Response<ProfileElement, ErrorResponse> =
        suspendResponse {
            NetworkManager.enqueue(ServiceSupplier.aaService.updateProfile(profileId, data))
        }

    suspend fun deleteProfile(
        profileId: String
    ): Response<Unit, ErrorResponse> =
        suspendResponse {
            // A successful result carries Unit, so callers learn only whether the deletion
            // succeeded.
            NetworkManager.enqueue(ServiceSupplier.aaService.deleteProfile(profileId))
        }

}
