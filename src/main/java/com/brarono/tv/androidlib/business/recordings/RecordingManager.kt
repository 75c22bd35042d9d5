/*
 * Keeps one recordings cache entry per device id, holding the last recording list, its ETag and a
 * cache timeout. A single reentrant lock guards every change to the map. Callers record fetch
 * results with setCacheSuccess or setCacheError, then read them back per device or merged across
 * all recording set-top boxes. The object registers for bootstrap updates on first use and then
 * refreshes every entry's timeouts.
 */
package com.brarono.tv.androidlib.business.recordings

import be.brarono.models.Subscription
import be.brarono.models.SubscriptionContainer
import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdate
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList
import com.brarono.tv.androidlib.core.recordings.RecordingsCache
import com.brarono.tv.androidlib.core.util.comparator.RecordingComparator
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.stb.STBManager
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object RecordingManager : BootstrapUpdate {
    private val lock = ReentrantLock()
    private val cacheMap = hashMapOf<String, RecordingsCache>()

    init {
        BootstrapUpdateList.add(this)
    }

    fun clearCacheAll() = lock.withLock {
        cacheMap.clear()
    }

    fun clearCache(deviceId: String?) {
        if (deviceId != null) lock.withLock {
            cacheMap.remove(deviceId)
        }
    }

    fun isCachedForDevice(deviceId: String?): Boolean = when (deviceId) {
        null -> false
        else -> lock.withLock {
            cacheMap[deviceId]?.cacheTimeout?.isValid ?: false
        }
    }

    fun getCachedEtag(deviceId: String?): String? = when (deviceId) {
        null -> null
        else -> lock.withLock {
            cacheMap[deviceId]?.eTag
        }
    }

    private fun <T> runOnLock(onCompletion: () -> T): T = lock.withLock {
        onCompletion()
    }

    /**
     * Takes no lock itself, so it must be called while holding lock; a new entry has its timeout
     * initialised before it is stored.
     */
    private fun getOrCreateCacheItem(deviceId: String): RecordingsCache =
        cacheMap.getOrElse(deviceId) {
            RecordingsCache().also {
                it.cacheTimeout.init()
                cacheMap[deviceId] = it
            }
        }

    /**
     * Creates an entry if none exists, so a device can have an error timeout and no cached
     * response; null device ids are ignored.
     */
    fun setCacheError(deviceId: String?) {
        if (deviceId != null) lock.withLock {
            getOrCreateCacheItem(deviceId).cacheTimeout.updated(CacheTimeout.Kind.ERROR)
        }
    }

    fun setCacheSuccess(deviceId: String?, response: RecordingList, eTag: String?) {
        if (deviceId != null) lock.withLock {
            getOrCreateCacheItem(deviceId).apply {
                this.cachedResponse = response
                this.eTag = eTag
                this.cacheTimeout.updated(CacheTimeout.Kind.SUCCESS)
            }
        }
    }

    fun getCachedAndFilteredRecordingList(deviceId: String?): RecordingList? = when {
        // With no device id or no entry for it, the lists of all recording set-top boxes are
        // merged. Boxes without a cached response are skipped, and the result is sorted by planned
        // end from recent to past.
        deviceId == null || !cacheMap.containsKey(deviceId) -> {
            RecordingList().also {
                it.recordings = arrayListOf()
                it.subscriptions = SubscriptionContainer()

                val stbs = STBManager.allRecordingSTBs
                lock.withLock {
                    it.addAll(stbs.mapNotNull { stb -> cacheMap[stb.id]?.cachedResponse })
                }

                it.recordings = it.recordings.sortedWith(RecordingComparator.RecordingRecentToPastPlannedEnd())
            }
        }
        else -> {
            // Adult filtering runs on a fresh RecordingList filled by copyTo; an entry without a
            // cached response yields null.
            lock.withLock {
                cacheMap[deviceId]?.cachedResponse?.let {
                    RecordingList().also { response ->
                        it.copyTo(response)
                        response.filterAdultIfNeeded()
                    }
                }
            }
        }
    }

    /**
     * Returns null when the group or its recording is null; the recording's device picks the cache
     * that is searched.
     */
    fun findCachedSubscription(recordingGroup: RecordingGroup?): Subscription? = recordingGroup?.recording?.let {
        getCachedAndFilteredRecordingList(it.device)?.findSubscription(
            it.programSubscription,
            it.seasonSubscription,
            it.seriesSubscription
        )
    }

    /**
     * Asks each entry's timeout to update itself, under the lock.
     */
    override fun bootstrapUpdated() = lock.withLock {
        cacheMap.values.forEach { it.cacheTimeout.updateTimeouts() }
    }
}
