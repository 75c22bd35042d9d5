/*
 * Keeps settings responses in memory per device id, each paired with a CacheTimeout that records
 * whether the last load succeeded or failed. Callers store results with setCacheSuccess or
 * setCacheError, check freshness with isCached, and read back with getCachedResponse. Every public
 * method switches to the given dispatcher and touches the map only while holding one Mutex, so
 * concurrent coroutines never change it at the same time.
 */
package com.brarono.tv.androidlib.datasource.settings

import com.brarono.tv.androidlib.business.history.SettingsCache
import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.data.history.SettingsElement
import com.brarono.tv.androidlib.data.stb.STBManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SettingLocalDataSource(dispatcher: CoroutineDispatcher) : BaseDataSource(false, dispatcher) {
    private val dispatcher: CoroutineDispatcher = dispatcher

    private var cacheMap = HashMap<String, SettingsCache>()
    private val mutex = Mutex()

    suspend fun clearCache(deviceId: String) = withContext(dispatcher) {
        mutex.withLock {
            cacheMap.remove(deviceId)
        }
    }

    suspend fun clearCacheAll() = withContext(dispatcher) {
        mutex.withLock {
            cacheMap.clear()
        }
    }

    suspend fun getCachedResponse(deviceId: String): List<SettingsElement>? = withContext(dispatcher) {
        mutex.withLock {
            cacheMap[deviceId]?.cachedResponse
        }
    }

    /**
     * With a null id, this returns true only when every recording STB has a valid cache; an empty
     * STB list gives true.
     */
    suspend fun isCached(deviceId: String?) = withContext(dispatcher) {
        deviceId?.let {
            isCachedForDevice(it)
        } ?: run {
            // Without a device id, the recording STBs are checked; false once one of them has no valid cache
            for (device in STBManager.allRecordingSTBs) {
                if (!isCachedForDevice(device.id)) {
                    return@withContext false
                }
            }
            return@withContext true
        }
    }

    /**
     * A device with no entry counts as not cached.
     */
    private suspend fun isCachedForDevice(deviceId: String): Boolean =
        mutex.withLock {
            cacheMap[deviceId]?.cacheTimeout?.isValid ?: false
        }

    /**
     * An error updates only the timeout and keeps any earlier cachedResponse, so getCachedResponse
     * can still return the last successful list.
     */
    suspend fun setCacheError(deviceId: String): Unit = withContext(dispatcher) {
        mutex.withLock {
            getOrCreateCacheItem(deviceId).cacheTimeout.updated(CacheTimeout.Kind.ERROR)
        }
    }

    suspend fun setCacheSuccess(deviceId: String, response: List<SettingsElement>): Unit = withContext(dispatcher) {
        mutex.withLock {
            getOrCreateCacheItem(deviceId).apply {
                cachedResponse = response
                cacheTimeout.updated(CacheTimeout.Kind.SUCCESS)
            }
        }
    }

    suspend fun updateCacheTimeouts() = withContext(dispatcher) {
        mutex.withLock {
            cacheMap.values.forEach {
                it.cacheTimeout.updateTimeouts()
            }
        }
    }

    /**
     * Callers must already hold the mutex, because the map is read and written here without
     * locking. A new entry has its timeout initialised before it is stored.
     */
    private fun getOrCreateCacheItem(deviceId: String): SettingsCache {
        var cacheItem = cacheMap[deviceId]

        if (cacheItem == null) {
            cacheItem = SettingsCache()
            cacheItem.cacheTimeout.init()
            cacheMap[deviceId] = cacheItem
        }

        return cacheItem
    }
}
