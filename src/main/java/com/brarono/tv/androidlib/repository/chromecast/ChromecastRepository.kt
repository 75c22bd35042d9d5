/*
 * Declares registration of a cast device by platform, identifier and name, yielding a
 * CastDeviceRegistration or ErrorResponse, and exposes a lazily created shared
 * ChromecastRepositoryImpl through the companion.
 */
package com.brarono.tv.androidlib.repository.chromecast

import be.brarono.models.CastDeviceRegistration
import be.brarono.models.PlatformType

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

interface ChromecastRepository {
    suspend fun registerCastDevice(platform: PlatformType, identifier: String, name: String): Response<CastDeviceRegistration, ErrorResponse>

    companion object {
        @get:JvmName("instance")
        val instance: ChromecastRepository by lazy { ChromecastRepositoryImpl() }

        fun getInstance(): ChromecastRepository = instance
    }
}
