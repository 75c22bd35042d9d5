/*
 * Declares the suspend API calls, each returning a Response that holds either the result or an
 * ErrorResponse, plus a companion that serves one shared ApiRepositoryImpl. The companion also
 * spreads a received BootstrapConfig across app-wide state (translations, global settings, logging
 * and the anonymous profile config) and then notifies bootstrap listeners. It also builds STB
 * registration bodies stamped with a fixed version and the STB platform type.
 */
package com.brarono.tv.androidlib.repository.api

import be.brarono.models.BootstrapConfig
import be.brarono.models.BootstrapDiscover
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
import be.brarono.models.SwipeActionResponse
import be.brarono.models.SwipeCommandResponse
import be.brarono.models.TimeResponse

import com.brarono.tv.androidlib.business.log.debug.DebugLogger
import com.brarono.tv.androidlib.business.log.debug.DebugLoggerConfig
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.util.Assert
import com.brarono.tv.util.assertInDebug
import com.brarono.tv.util.log.Log

interface ApiRepository {

    suspend fun getBootstrapConfig(
        platformType: PlatformType
    ): Response<BootstrapConfig, ErrorResponse>


    /**
     * Returns the discover response
     *
     * @param shouldRetry Boolean. Set to true to retry the request when it fails
     * */
    suspend fun getDiscover(
            shouldRetry: Boolean
    ): Response<BootstrapDiscover, ErrorResponse>

    /**
     * A Success here may still hold a null LoginSession, so callers have to treat "no session"
     * apart from an Error.
     */
    suspend fun getSession(): Response<LoginSession?, ErrorResponse>

    suspend fun logDebug(body: ClientDebug): Response<Unit, ErrorResponse>

    /**
     * Register the STB to the Android Core API
     * */
    suspend fun registerStb(
        body: SessionStbRegistrationRequestBody
    ): Response<SessionStbRegistrationResponse, ErrorResponse>

    suspend fun pincode(body: SessionPinRequestBody): Response<Unit, ErrorResponse>

    suspend fun postClientEvents(body: ClientEvents): Response<Unit, ErrorResponse>

    suspend fun deleteSession(): Response<Unit, ErrorResponse>

    suspend fun getTime(): Response<TimeResponse, ErrorResponse>

    suspend fun changePincode(body: SessionChangePinRequestBody): Response<Unit, ErrorResponse>

    suspend fun swipe(deviceId: String, body: SwipeActionRequestBody): Response<SwipeActionResponse, ErrorResponse>

    suspend fun getSwipeResponse(commandId: String): Response<SwipeCommandResponse, ErrorResponse>

    suspend fun getUpgradeInfo(): Response<DeviceUpgrade, ErrorResponse>

    companion object {
        // Kotlin's default lazy is synchronized, so the implementation is created once, on the
        // first getInstance call, even when several threads call it.
        private val lazyInstance by lazy {
            ApiRepositoryImpl()
        }

        fun getInstance(): ApiRepository = lazyInstance

        // Sent as the first field of every registration body, so changing it changes every STB
        // registration.
        private const val REGISTRATION_VERSION = 3

        // The order matters: global settings are stored before the Crashlytics flag reads them,
        // and BootstrapUpdateList is called last so listeners already find the translations and
        // settings in place.
        fun storeBootstrapResponse(config: BootstrapConfig) {
            Translation.setTranslations(config.appTranslations)
            Translation.setLocale(config.locale)
            Translation.setGenres(config.genreTranslations)

            GlobalSettingsManager.set(config.globalSettings)

            // This stores the value current at this point, so a later settings change only reaches
            // Assert when this method runs again.
            Assert.logToCrashlytics = GlobalSettingsManager.enableLogToCrashLytics
            // Each stored bootstrap response replaces any earlier external logger with a new
            // DebugLogger.
            Log.externalLogger = DebugLogger(DebugLoggerConfig.buildFromGlobalSettings())

            ProfileRepository.instance.run {
                this.setAnonymousConfig(config.anonymousConfig)
            }

            // Started only after the logger and settings above are in place.
            LogManager.startWorking()

            /*
             * Let all listeners know that the bootstrap configuration response has been
             * received and the translations are stored
             */
            BootstrapUpdateList.bootstrapUpdated()
        }

        // Builds the body that registerStb sends.
        fun createStbRegistrationBody(
            model: String,
            serial: String,
            chipId: String,
            clientId: String,
            hash: String
        ): SessionStbRegistrationRequestBody {
            // The body below always uses ANDROIDTV_STB, whatever environment calls this.
            assertInDebug(EnvironmentConfig.isStb)

            // The arguments are positional. The five strings share one type, so swapping model and
            // serial would still compile but send the wrong values.
            return SessionStbRegistrationRequestBody(
                REGISTRATION_VERSION,
                PlatformType.ANDROIDTV_STB,
                model,
                serial,
                chipId,
                clientId,
                hash
            )
        }
    }
}
