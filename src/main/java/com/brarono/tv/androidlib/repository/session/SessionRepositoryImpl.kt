/*
 * Loads the login session and spreads it into app-wide state (preferences, analytics settings,
 * recording cache, push topics, channels), then builds the set-top box list, fills each box from
 * its device settings, stores the boxes and ends by requesting the adult-mode website and the
 * device profile. Control runs getSession, then both completeStbInfo overloads, then
 * completeAdultAndProfileInfo. The first error at any stage is returned with its payload dropped
 * through map { }, so later stages do not run.
 */
package com.brarono.tv.androidlib.repository.session

import be.brarono.models.LoginSessionStb

import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.stb.STBType
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.event.boot.PushTopicsChangedEvent
import com.brarono.tv.androidlib.event.boot.SessionRefreshEvent
import com.brarono.tv.androidlib.repository.api.ApiRepository
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.repository.setting.SettingRepository
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.extensions.mapAsync

import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

import org.greenrobot.eventbus.EventBus

class SessionRepositoryImpl : SessionRepository {

    private val apiRepository = ApiRepository.getInstance()
    val settingRepository = SettingRepository.getInstance()

    override suspend fun getSession(): Response<Unit, ErrorResponse> {
        when (val response = apiRepository.getSession()) {
            is Response.Success -> {
                // A success with null data returns success as Unit while skipping every state
                // update and the box and profile stages.
                val data = response.data ?: return response.map { }
                UserPreferences.deviceId = data.device.id
                UserPreferences.customerId = data.customer.id
                LogManager.storeSessionAnalyticSettings(data.analytics)
                RecordingManager.clearCacheAll()
                UserPreferences.userName = data.customer.loginName
                UserPreferences.entitlementId = data.device.entitlementId
                UserPreferences.customerFeatures = data.customer.features
                UserPreferences.pushTopics = data.pushTopics
                // Posted after pushTopics is assigned, so listeners see the new topics.
                EventBus.getDefault().post(PushTopicsChangedEvent())
                TVChannelManager.refresh()
                return completeStbInfo(data.stbs, data.npvr?.id)
            }
            is Response.Error -> {
                return response.map { }
            }
        }
    }

    /**
     * Turns session boxes into STB entries of type STB and appends one NPVR entry when npvrId is
     * non-null. A null box list with a null npvrId gives an empty list.
     */
    private suspend fun completeStbInfo(
        stbs: List<LoginSessionStb>?,
        npvrId: String?
    ): Response<Unit, ErrorResponse> {
        val list = arrayListOf<STB>()
        stbs?.let {
            it.forEach { stb ->
                val newStb: STB = stb.let {
                    STB().apply {
                        this.id = it.id
                        this.type = STBType.STB
                        this.platform = it.type
                        this.entitlementId = it.entitlementId
                        this.serial = it.serial
                    }
                }
                list.add(newStb)
            }
        }

        npvrId?.let {
            val stb = STB().apply {
                this.id = npvrId
                this.type = STBType.NPVR
            }
            list.add(stb)
        }
        return completeStbInfo(list)
    }

    /**
     * Runs the settings requests concurrently. Each lambda writes only to its own STB, so the list
     * itself is never changed during the fan-out.
     */
    private suspend fun completeStbInfo(stbs: MutableList<STB>): Response<Unit, ErrorResponse> =
        coroutineScope {

            // Fetch each device's settings in parallel and copy alias/recording onto the STB
            val results = stbs.mapAsync {
                settingRepository.getDeviceSettings(deviceId = it.id).also { response ->
                    if (response is Response.Success) {
                        response.data.forEach { setting ->
                            when {
                                // Setting names are matched ignoring case. If several settings
                                // match one key, the last one in the response wins.
                                setting.name.equals(KEY_ALIAS, true) -> it.name = setting.value
                                setting.name.equals(KEY_RECORDING, true) -> it.recording =
                                    setting.value
                            }
                        }
                    }
                }
            }.awaitAll()

            // For example, with three boxes where the second request fails, that error is returned
            // and nothing is stored, although the other boxes may already hold copied values.
            results.firstOrNull { it is Response.Error }?.let {
                return@coroutineScope it.map { }
            }

            // Reached only when every settings request succeeded. An empty list is still stored.
            STBManager.store(stbs)

            return@coroutineScope completeAdultAndProfileInfo()
        }

    /**
     * The adult-mode request runs whatever the profile result is. The menu update and the refresh
     * event happen only when the profile request succeeds.
     */
    suspend fun completeAdultAndProfileInfo(): Response<Unit, ErrorResponse> {

        AdultManager.requestAdultModeWebsite()
        val response =
            ProfileRepository.getInstance().getDeviceProfile(UserPreferences.deviceId ?: "")
        if (response is Response.Success) {
            MenuManager.menuShouldUpdate()
            EventBus.getDefault().post(SessionRefreshEvent())
        }
        return response.map { }
    }

    companion object {
        /**
         * Compared case-insensitively against device setting names when filling STB name and
         * recording.
         */
        var KEY_ALIAS = "alias"
        var KEY_RECORDING = "stb_recording"
    }
}
