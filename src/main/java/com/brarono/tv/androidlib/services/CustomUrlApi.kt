/*
 * Retrofit endpoints that fetch a ribbon or discover data from a URL passed on each call, which
 * Retrofit resolves against the client's base URL; both carry the Authorized marker and ask for
 * the versioned JSON media type first.
 */
package com.brarono.tv.androidlib.services

import be.brarono.infrastructure.Authorized
import be.brarono.models.BootstrapDiscover
import be.brarono.models.PlatformType
import be.brarono.models.RibbonContainer
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.DeviceUtil
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.Url

interface CustomUrlApi {

    @Authorized
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    @GET
    fun getRibbon(
        @Url url: String
    ): Call<RibbonContainer>

    /**
     * Kotlin callers get platform, app version and OS version filled from config and device state
     * when they omit them; a null cacheControl or appVersion leaves that header or query parameter
     * out.
     */
    @Authorized
    @Headers("Accept: application/vnd.nebula-v2+json,application/json")
    @GET
    fun getDiscover(
        @Url url: String,
        @Header("Cache-Control") cacheControl: String? = null,
        @Query("platform") platform: PlatformType = EnvironmentConfig.platform,
        @Query("appVersion") appVersion: String? = EnvironmentConfig.applicationVersion,
        @Query("osVersion") osVersion: String = DeviceUtil.osVersion
    ): Call<BootstrapDiscover>
}
