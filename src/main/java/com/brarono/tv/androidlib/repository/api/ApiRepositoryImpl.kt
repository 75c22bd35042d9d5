/*
 * Wraps a remote API data source and returns its Response results, with extra side effects and
 * guards on some calls. Bootstrap, discover and STB registration successes are written into shared
 * stores: the bootstrap store on ApiRepository, UrlPreferences and UserPreferences. The offline
 * flag in DeviceUtil is updated by discover errors. Session and upgrade requests first read
 * version and platform values from EnvironmentConfig and return an Error without any request if a
 * required one is null. All other methods pass their arguments straight through.
 */
package com.brarono.tv.androidlib.repository.api

import be.brarono.models.ClientDebug
import be.brarono.models.ClientEvents
import be.brarono.models.DeviceUpgrade
import be.brarono.models.LoginSession
import be.brarono.models.PlatformType
import be.brarono.models.SessionChangePinRequestBody
import be.brarono.models.SessionPinRequestBody
import be.brarono.models.SessionStbRegistrationRequestBody
import be.brarono.models.SessionStbRegistrationResponse
import be.brarono.models.SwipeActionRequestBody

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UrlPreferences
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DeviceProperties
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.api.ApiRemoteDataSource
import com.brarono.tv.util.assertInDebug
import com.brarono.tv.util.assertNotNull

import kotlinx.coroutines.Dispatchers

internal class ApiRepositoryImpl : ApiRepository {

    /**
     * Each instance builds its own data source with Dispatchers.IO as its dispatcher, and callers
     * cannot supply a different one.
     */
    private val remoteDataSource = ApiRemoteDataSource(dispatcher = Dispatchers.IO)

    override suspend fun changePincode(body: SessionChangePinRequestBody) = remoteDataSource.changePincode(body)

    override suspend fun deleteSession() = remoteDataSource.deleteSession()

    /**
     * Only a Success is stored through the companion, and an Error is returned unchanged, leaving
     * any earlier bootstrap data in place.
     */
    override suspend fun getBootstrapConfig(platformType: PlatformType) = remoteDataSource.getBootstrapConfig(platformType).also {
        if (it is Response.Success) {
            ApiRepository.storeBootstrapResponse(it.data)
        }
    }

    /**
     * On an Error with shouldRetry false, isOffline is set to whether it was a network error, so a
     * server error clears the flag to false. With shouldRetry true, the flag is left as it was.
     */
    override suspend fun getDiscover(shouldRetry: Boolean) =
        remoteDataSource.getDiscover(shouldRetry).also {
            if (it is Response.Success) {
                /* Cache the received discover values */
                UrlPreferences.baseUrl = it.data.location
                UrlPreferences.imageUrl = it.data.imageLocation
                UrlPreferences.thumbnailUrl = it.data.thumbnailLocation
            } else if (it is Response.Error && !shouldRetry) {
                /* Update the device offline-status when no retry is requested */
                DeviceUtil.isOffline = it.error.isNetworkError()
            }
        }

    override suspend fun getSession(): Response<LoginSession?, ErrorResponse> {
        val appVersion = assertNotNull(EnvironmentConfig.applicationVersion)
        // requireNotNull is inline, so the return in its lambda leaves getSession with an Error
        // before any exception is thrown. A null version never reaches the data source, and
        // appVersion is smart-cast to non-null below.
        requireNotNull(appVersion) { return Response.Error(ErrorResponse("getSession: appVersion shouldn't be null!")) }

        return remoteDataSource
            .getSession(
                appVersion = appVersion,
                osVersion = DeviceUtil.osVersion,
                fwVersion = DeviceProperties.firmwareVersion,
            )
    }

    override suspend fun getSwipeResponse(commandId: String) =
        remoteDataSource.getSwipeResponse(commandId)

    override suspend fun getTime() = remoteDataSource.getTime()

    override suspend fun getUpgradeInfo(): Response<DeviceUpgrade, ErrorResponse> {
        assertInDebug(EnvironmentConfig.isStb)

        // A null result from toStbApplicationType ends the call with an Error. This check runs
        // before the version check, so a non-STB build without a version reports the STB error.
        val applicationType = assertNotNull(EnvironmentConfig.applicationType.toStbApplicationType())
        requireNotNull(applicationType) {
            return Response.Error(ErrorResponse("getUpgradeInfo: Device should be STB!"))
        }

        val appVersion = assertNotNull(EnvironmentConfig.applicationVersion)
        requireNotNull(appVersion) {
            return Response.Error(ErrorResponse("getUpgradeInfo: appVersion shouldn't be null!"))
        }

        return remoteDataSource
            .getUpgradeInfo(
                applicationType = applicationType,
                appVersion = appVersion,
                osVersion = DeviceUtil.osVersion,
                fwVersion = DeviceProperties.firmwareVersion,
            )
    }

    override suspend fun postClientEvents(body: ClientEvents) = remoteDataSource.postClientEvents(body)

    override suspend fun logDebug(body: ClientDebug) = remoteDataSource.logDebug(body)

    override suspend fun pincode(body: SessionPinRequestBody) = remoteDataSource.pincode(body)

    override suspend fun registerStb(body: SessionStbRegistrationRequestBody): Response<SessionStbRegistrationResponse, ErrorResponse> {
        assertInDebug(EnvironmentConfig.isStb)

        // On success the returned device and token overwrite the stored deviceId and refreshToken.
        // On failure both keep their previous values.
        return remoteDataSource.registerStb(body).also {
            if (it is Response.Success) {
                UserPreferences.deviceId = it.data.device
                UserPreferences.refreshToken = it.data.token
            }
        }
    }

    /**
     * deviceId is passed separately from the body to the data source.
     */
    override suspend fun swipe(
        deviceId: String,
        body: SwipeActionRequestBody,
    ) = remoteDataSource.swipe(deviceId, body)
}
