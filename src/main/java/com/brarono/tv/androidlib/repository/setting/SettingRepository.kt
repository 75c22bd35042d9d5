/*
 * Defines the settings repository: reading and writing device settings and customer settings, with
 * results wrapped in Response, plus control over the device-settings cache. Callers get one shared
 * implementation through getInstance.
 */
package com.brarono.tv.androidlib.repository.setting

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.SettingsElement
import com.brarono.tv.androidlib.data.util.Response

interface SettingRepository {

    suspend fun getDeviceSettings(deviceId: String?) : Response<List<SettingsElement>, ErrorResponse>

    suspend fun getCustomerSetting(name: String) : Response<String?, ErrorResponse>

    suspend fun setCustomerSetting(name: String, value: String) : Response<Unit, ErrorResponse>

    suspend fun setDeviceSetting(deviceId: String, name: String, value: String) : Response<Unit, ErrorResponse>

    suspend fun updateCacheTimeouts()

    suspend fun clearCache()

    companion object

    {
        // Built on the first getInstance call; Kotlin's default lazy is synchronized, so every
        // caller shares this single instance and its cache.
        private val lazyInstance: SettingRepositoryImpl by lazy {
            SettingRepositoryImpl()
        }

        fun getInstance(): SettingRepository
        {
            return lazyInstance
        }
    }
}
