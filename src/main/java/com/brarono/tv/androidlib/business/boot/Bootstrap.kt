package com.brarono.tv.androidlib.business.boot

import android.os.SystemClock
import be.brarono.models.BootstrapConfig
import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UrlPreferences
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.api.ApiRepository
import com.brarono.tv.androidlib.repository.session.SessionRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each call to get() requests discovery and then the bootstrap config.
 */
class Bootstrap : BusinessRequest<BootstrapConfig>() {
    private val requestScope: CoroutineScope = ThreadHelper.provideMainScope()
    private val apiRepository = ApiRepository.getInstance()
    private val sessionRepository = SessionRepository.getInstance()

    private var shouldRetryDiscovery = true

    /**
     * Returns true or false indicating whether or not a Bootstrap request is deemed necessary.
     * By necessity we mean that either no request has been made yet, current environment configuration does not exist,
     * or because the global settings may have expired.
     * In general, we are guaranteed to request Bootstrap if we need necessary configurations.
     */
    companion object {
        private const val TAG = "Bootstrap"
        /**
         * Zero means no request has started since process start or since the last failure.
         */
        private const val DEFAULT_LAST_SUCCESSFUL_ATTEMPT = 0L

        /**
         * Kept in the companion, so the value is shared by every Bootstrap instance in the
         * process.
         */
        private var lastSuccessfulAttempt = DEFAULT_LAST_SUCCESSFUL_ATTEMPT
        private var refreshSessionPerformed = false

        /**
         * Uses elapsedRealtime to get the number of milliseconds since the system boot.
         * It may be reset during system startup.
         *
         * @return shouldRequestBootstrap
         */
        fun getShouldRequestBootstrap(): Boolean {
            // For example, with elapsedRealtime 900000 and the last attempt at 300000, 600000 ms
            // have passed. A new request is needed once that exceeds minimumDelayBetweenBootstrap.
            val timeSinceLastRequest = SystemClock.elapsedRealtime() - lastSuccessfulAttempt
            return lastSuccessfulAttempt == DEFAULT_LAST_SUCCESSFUL_ATTEMPT
                    || !bootstrapSuccessful
                    || UrlPreferences.baseUrl == null
                    || timeSinceLastRequest > GlobalSettingsManager.minimumDelayBetweenBootstrap
        }

        fun resetShouldRequestBootstrap() {
            lastSuccessfulAttempt = DEFAULT_LAST_SUCCESSFUL_ATTEMPT
        }

        /**
         * Returns true or false indicating whether or not a Bootstrap request was successful.
         * By successful we mean that current environment configuration exists,
         * as well as the global settings that are necessary for proper functioning of the application.
         */
        val bootstrapSuccessful: Boolean
            get() = Translation.getLocale() != null && GlobalSettingsManager.isSet()
    }

    override fun get() {
        // Loads the bundled bootstrap config when no bootstrap has succeeded yet
        if (!bootstrapSuccessful) LocalConfig.loadBootstrap()

        // Recorded when the request starts, not when it succeeds. Every error path resets it, so
        // the next check asks for bootstrap again.
        lastSuccessfulAttempt = SystemClock.elapsedRealtime()

        launchDiscoveryRequest()
    }

    private fun launchDiscoveryRequest() = requestScope.launch {
        when (val response = apiRepository.getDiscover(shouldRetryDiscovery)) {
            is Response.Success -> performBootstrap()
            is Response.Error -> {
                // Clearing the global settings makes bootstrapSuccessful false, which forces a new
                // bootstrap.
                if (appUnusable(response.error)) {
                    GlobalSettingsManager.reset()
                }
                resetShouldRequestBootstrap()
                mErrorListener.onError(response.error)
            }
        }
    }

    private suspend fun performBootstrap() {

        when (val response = apiRepository.getBootstrapConfig(EnvironmentConfig.platform)) {
            is Response.Success -> {
                // Session refresh runs before the time sync. A failed refresh does not stop the
                // bootstrap.
                refreshSessionIfNeeded()
                performTimeRequest(response.data)
            }
            is Response.Error -> {
                resetShouldRequestBootstrap()
                mErrorListener.onError(response.error)
            }
        }
    }

    /**
     * Exchanges the old session id for a new one.
     * Done only once per process, and only when a session id is stored.
     */
    private suspend fun refreshSessionIfNeeded() {
        // The flag is set only on success, so a failed refresh is tried again on the next
        // bootstrap.
        if (refreshSessionPerformed || UserPreferences.sessionId == null) {
            Log.d(TAG, "refresh session -> not needed")
        } else when (sessionRepository.getSession()) {
            is Response.Error -> {
                Log.d(TAG, "refresh session -> failed")
            }
            is Response.Success -> {
                Log.d(TAG, "refresh session -> success")
                refreshSessionPerformed = true
            }
        }
    }

    /**
     * Syncs the time offset if it is not set yet, then reports the bootstrap response.
     * @param bootstrapResponse the config passed on to the response listener
     */
    private suspend fun performTimeRequest(bootstrapResponse: BootstrapConfig) {
        // The time is fetched once per process. After that, success is reported straight away.
        if (DateUtil.isTimeSet()) {
            mListener?.onSuccess(bootstrapResponse)
            return
        }

        when (val response = apiRepository.getTime()) {
            is Response.Success -> {
                val time = response.data.time
                DateUtil.setCurrentTimeOffsetAndCheckDifference(time)
                mListener?.onSuccess(bootstrapResponse)
            }
            // If the time sync request fails, resume the business logic
            is Response.Error -> mListener?.onSuccess(bootstrapResponse)
        }
    }

    private fun appUnusable(error: ErrorResponse): Boolean {
        // Any device that is not an STB counts as a store device here.
        val isPlayShopDevice = !EnvironmentConfig.isStb
        return isPlayShopDevice && error.isUnsupportedVersion()
    }

    fun setShouldRetryDiscovery(shouldRetry: Boolean): Bootstrap {
        shouldRetryDiscovery = shouldRetry
        return this
    }

}
