/*
 * Implements ChromecastRepository by passing platform, identifier and name straight to a
 * ChromecastRemoteDataSource built with the IO dispatcher, returning its Response unchanged.
 */
package com.brarono.tv.androidlib.repository.chromecast

import be.brarono.models.CastDeviceRegistration
import be.brarono.models.PlatformType

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.chromecast.ChromecastRemoteDataSource

import kotlinx.coroutines.Dispatchers

class ChromecastRepositoryImpl : ChromecastRepository {
    private val remoteDataSource = ChromecastRemoteDataSource(Dispatchers.IO)

    override suspend fun registerCastDevice(
        platform: PlatformType, identifier: String, name: String
    ): Response<CastDeviceRegistration, ErrorResponse> {
        // No user or profile id is sent here, unlike the bookmark calls.
        return remoteDataSource.registerCastDevice(platform, identifier, name)
    }
}
