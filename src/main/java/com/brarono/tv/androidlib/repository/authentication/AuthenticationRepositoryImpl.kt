/*
 * Handles login and logout against the OAuth and session APIs. Each login path asks for tokens
 * and, on success, returns the session fetched next; on failure it returns the token error. Logout
 * deletes the server session; after an unauthorized error it can refresh tokens and try once more.
 * Every logout path ends in handleSessionDeleted, which wipes cached user data, switches to an
 * anonymous profile, cancels pending requests and posts a LogoutEvent.
 */
package com.brarono.tv.androidlib.repository.authentication

import be.brarono.models.OAuthTokenResponse

import com.brarono.tv.androidlib.business.boot.Bootstrap
import com.brarono.tv.androidlib.business.price.PurchaseManager
import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.core.boot.NetworkLock
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearableList
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.log.LogPageUrl
import com.brarono.tv.androidlib.core.log.modules.LogAuthenticate
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.event.boot.LogoutEvent
import com.brarono.tv.androidlib.event.boot.PushTopicsChangedEvent
import com.brarono.tv.androidlib.repository.api.ApiRepository
import com.brarono.tv.androidlib.repository.oauth.OAuthRepository
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.repository.reminder.ReminderRepository
import com.brarono.tv.androidlib.repository.session.SessionRepository
import com.brarono.tv.androidlib.repository.setting.SettingRepository
import com.brarono.tv.androidlib.services.util.RetrofitServiceGenerator

import org.greenrobot.eventbus.EventBus

internal class AuthenticationRepositoryImpl : AuthenticationRepository {

    private val apiRepository = ApiRepository.getInstance()
    private val oAuthRepository = OAuthRepository.instance
    private val sessionRepository = SessionRepository.getInstance()

    override suspend fun loginWithCode(code: String) =
        handleTokenResponse(oAuthRepository.getTokensWithCode(code))

    override suspend fun loginWithPassword(username: String, password: String) =
        handleTokenResponse(oAuthRepository.getTokensWithPassword(username, password))

    override suspend fun loginWithRefreshToken(refreshToken: String) =
        handleTokenResponse(oAuthRepository.getTokensWithRefreshToken(refreshToken))

    override suspend fun logout(retryOnFailure: Boolean) {
        LogAuthenticate.logLogout()

        when (val deleteSessionResponse = apiRepository.deleteSession()) {
            is Response.Success -> handleSessionDeleted(null)
            is Response.Error -> {
                // A retry happens only when the caller allows it and the server answered
                // unauthorized; other errors go straight to the local cleanup.
                if (retryOnFailure && deleteSessionResponse.error.isStatusCodeUnauthorized()) {
                    // The retry calls logout(false), so there is at most one retry and no loop.
                    retrySessionDelete()
                } else {
                    handleSessionDeleted(deleteSessionResponse.error)
                }
            }
        }
    }

    /**
     * The token payload is not used here; on success the result is whatever getSession returns.
     */
    private suspend fun handleTokenResponse(tokenResponse: Response<OAuthTokenResponse, ErrorResponse>) =
        when (tokenResponse) {
            is Response.Success -> sessionRepository.getSession()
            is Response.Error -> tokenResponse.map { }
        }

    // Refreshes the tokens and tries the logout once more without retrying.
    private suspend fun retrySessionDelete() {
        // Uses the refresh token stored in preferences, not one passed in by the caller.
        val refreshToken = UserPreferences.refreshToken
        when (val refreshTokenResponse = oAuthRepository.getTokensWithRefreshToken(refreshToken)) {
            is Response.Success -> logout(false)
            is Response.Error -> handleSessionDeleted(refreshTokenResponse.error)
        }
    }

    /**
     * A null error means the server accepted the delete; the cleanup below runs either way, so the
     * user is logged out locally even when the server call failed.
     */
    private suspend fun handleSessionDeleted(error: ErrorResponse?) {
        LogAuthenticate.logState(LogPageUrl.SETTINGS, error)

        // Logs are flushed before user data and analytics settings are removed.
        LogManager.flush()
        removeOldUserData()
        ProfileRepository.getInstance().configureAnonymousProfile(true)

        NetworkLock.cancelRequests()

        EventBus.getDefault().post(LogoutEvent())
    }

    /**
     * Also public, so it can clear state outside a logout; network calls are cancelled and cached
     * Retrofit services dropped only after the caches are emptied.
     */
    override suspend fun removeOldUserData() {
        SessionClearableList.clearAll()
        ProfileRepository.getInstance().clearSelectedProfile()
        LogManager.deleteAnalyticsSettings(false)
        ReminderRepository.getInstance().clearCache()
        RecordingManager.clearCacheAll()
        PurchaseManager.clearCache()
        SettingRepository.getInstance().clearCache()
        TVChannelManager.refresh()
        Bootstrap.resetShouldRequestBootstrap()
        EventBus.getDefault().post(PushTopicsChangedEvent())
        NetworkManager.cancelAll()
        RetrofitServiceGenerator.clearCache()
    }
}
