/*
 * Serves settings for devices and for the customer. Customer settings are always read and written
 * straight through the remote source. Device settings are read through a local cache keyed by
 * device id: a remote success fills the cache, a remote error marks it, and a successful device
 * write clears that device's entry so the next read goes remote. A null device id means every
 * recording STB: each one is fetched in parallel through the same cached path, and the result is
 * the merge of their cached lists.
 */
package com.brarono.tv.androidlib.repository.setting

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.SettingsElement
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.settings.SettingLocalDataSource
import com.brarono.tv.androidlib.datasource.settings.SettingRemoteDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class SettingRepositoryImpl : SettingRepository {

    private val remoteDataSource = SettingRemoteDataSource(Dispatchers.IO)
    private val localDataSource = SettingLocalDataSource(Dispatchers.IO)

    override suspend fun updateCacheTimeouts() {
        return localDataSource.updateCacheTimeouts()
    }

    override suspend fun clearCache() {
        localDataSource.clearCacheAll()
    }

    override suspend fun getCustomerSetting(name: String) : Response<String?, ErrorResponse> {
        return remoteDataSource.getCustomerSetting(name)
    }

    override suspend fun setCustomerSetting(name: String, value: String): Response<Unit, ErrorResponse> {
        return remoteDataSource.setCustomerSetting(name, value)
    }

    override suspend fun setDeviceSetting(
        deviceId: String,
        name: String,
        value: String
    ): Response<Unit, ErrorResponse> {
        val response = remoteDataSource.setDeviceSetting(deviceId, name, value)
        if (response is Response.Success) {
            // Dropping the entry only on success forces the next getDeviceSettings for this device
            // to refetch the new value; after a failed write the cached list stays as it was.
            localDataSource.clearCache(deviceId)
        }
        return response
    }

    override suspend fun getDeviceSettings(deviceId: String?) : Response<List<SettingsElement>, ErrorResponse> {

        if (!localDataSource.isCached(deviceId)) {

            // A null id reaches this point only when isCached(null) is false. getAllSettings calls
            // back here with concrete STB ids, so this recursion goes only one level deep.
            if (deviceId == null) {
                return getAllSettings()
            }

            val response = remoteDataSource.getDeviceSettings(deviceId)

            if (response is Response.Success) {
                localDataSource.setCacheSuccess(deviceId, response.data)
            }
            else if (response is Response.Error) {
                localDataSource.setCacheError(deviceId)
            }

            return response
        }

        // For a concrete id, a cache hit with no stored list still gives Success with an empty
        // list.
        return Response.Success(getCachedResponse(deviceId))
    }

    // Fetches the settings of every recording STB; succeeds if at least one fetch did not fail
    private suspend fun getAllSettings() : Response<List<SettingsElement>, ErrorResponse> {

        // SupervisorJob keeps a failed child from cancelling its sibling fetches.
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        val allStbs = STBManager.allRecordingSTBs

        // Without this early return, the any check below finds no successes in an empty list and
        // would report an Error.
        if (allStbs.isEmpty()) {
            return Response.Success(listOf())
        }

        val requests = allStbs.map {
            scope.async {
                getDeviceSettings(it.id)
            }
        }

        val responses = requests.awaitAll()

        // With three STBs where two fetches fail and one succeeds, the result is Success. It holds
        // every cached list, so data cached earlier for the failed STBs can still appear. If all
        // three fail, the result is an Error with a default ErrorResponse.
        if (responses.any { it !is Response.Error }) {
            return Response.Success(getCachedResponse(null))
        }

        return Response.Error(ErrorResponse())
    }

    private suspend fun getCachedResponse(deviceId: String?) : List<SettingsElement> {
            if (deviceId != null) {
                return localDataSource.getCachedResponse(deviceId) ?: listOf()
            }
            else {
                // Lists are joined in STBManager order. An STB with nothing cached adds nothing.
                val returnList = mutableListOf<SettingsElement>()

                val stbs = STBManager.allRecordingSTBs
                for (stb in stbs) {
                    val list = localDataSource.getCachedResponse(stb.id)
                    returnList.addAll(list ?: listOf())
                }

                return returnList
            }
    }
}
