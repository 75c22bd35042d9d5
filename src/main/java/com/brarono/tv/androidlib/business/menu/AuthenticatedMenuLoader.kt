/*
 * Loads the menu for a signed-in device in one coroutine on the main scope. The adult-mode request
 * runs first, then the device profile lookup, then the menu fetch through MenuManager. A profile
 * error that is not a network error ends the chain at the error listener, and no menu is
 * requested.
 */
package com.brarono.tv.androidlib.business.menu

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import kotlinx.coroutines.launch

class AuthenticatedMenuLoader : BusinessRequest<MenuResponse>() {
    private val requestScope = ThreadHelper.provideMainScope()

    override fun get() {
        requestScope.launch {
            // Each call is awaited in turn, so getMenu reads adultAllowedOnThisDevice only after
            // the adult-mode request has returned.
            getAdultSettings()
            getProfile()
        }
    }

    private suspend fun getAdultSettings() {
        AdultManager.requestAdultModeWebsite()
    }

    private suspend fun getProfile() {
        val deviceId = UserPreferences.deviceId ?: ""

        when (val response = ProfileRepository.getInstance().getDeviceProfile(deviceId)) {
            is Response.Success -> getMenu()

            is Response.Error -> {
                // A network failure still falls back to loading the menu
                if (response.error.isNetworkError()) {
                    getMenu()
                } else {
                    mErrorListener.onError(response.error)
                }
            }
        }
    }

    /**
     * The filter flag is the inverse of adultAllowedOnThisDevice, so the menu is filtered whenever
     * adult content is not allowed here.
     */
    private fun getMenu() = MenuManager.getUpdatedMenu(
        !AdultManager.adultAllowedOnThisDevice,
        mListener,
        mErrorListener
    )
}
