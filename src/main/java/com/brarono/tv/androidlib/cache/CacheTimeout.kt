/*
 * Judges whether a cache is still fresh. updateTimeouts reads a success lifetime and an error
 * lifetime for the cache type from GlobalSettingsManager, plus a recent-access window for
 * BOOKMARK. updated() stamps the current time and picks which lifetime applies. isValid then
 * compares the current time against the stamp plus that lifetime. Lifetimes stay 0 until init or
 * updateTimeouts runs, so a stamp taken before then is valid only while the clock has not moved
 * past it. Each value sits in its own AtomicLong and is read and written separately.
 */
package com.brarono.tv.androidlib.cache

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil

import java.util.concurrent.atomic.AtomicLong

class CacheTimeout(cacheType: CacheType) {

    companion object {
        private val TAG = "CacheTimeout"
    }

    /**
     * Can be replaced through init(cacheType), which also reloads the lifetimes.
     */
    private var cacheType: CacheType = cacheType

    /**
     * 0 means never stamped or reset. The cache then counts as outdated and the recent window as
     * closed.
     */
    private var lastUpdated: AtomicLong = AtomicLong(0)
    private var activeTimeout: AtomicLong = AtomicLong(0)
    /**
     * Stays 0, meaning no window, for every type except BOOKMARK.
     */
    private var recentCacheAccessWindow: AtomicLong = AtomicLong(0)
    private var successTimeout: AtomicLong = AtomicLong(0)
    private var errorTimeout: AtomicLong = AtomicLong(0)

    fun init(cacheType: CacheType) {
        this.cacheType = cacheType
        updateTimeouts()
    }
    fun init() {
        updateTimeouts()
    }

    enum class Kind {
        SUCCESS,
        ERROR
    }

    enum class CacheType(val value: String) {
        UNKNOWN("UNKNOWN"),
        PURCHASE("PURCHASE"),
        FAVORITE("FAVORITE"),
        BOOKMARK("BOOKMARK"),
        REMINDER("REMINDER"),
        CHANNEL("CHANNEL"),
        RECORDING("RECORDING"),
        SETTING("SETTING");
    }

    private val currentTime: Long get() = DateUtil.monotonicElapsedRealTimeMillis()

    private val isOutdated: Boolean
        get() {
            val lastUpdate = lastUpdated.get()
            if (lastUpdate == 0L) {
                return true
            }

            // Example: stamped at 10_000 with a lifetime of 60_000, it is still valid at 70_000
            // and outdated from 70_001.
            return currentTime > lastUpdate + activeTimeout.get()
        }

    val isValid: Boolean get() = !this.isOutdated

    fun canAccessRecentWindow(): Boolean {
        if (lastUpdated.get() == 0L || recentCacheAccessWindow.get() == 0L) {
            return false
        }
        // The bound is strict: stamped at 10_000 with a window of 5_000, the window is open up to
        // 14_999.
        return currentTime < lastUpdated.get() + recentCacheAccessWindow.get()
    }

    /**
     * The lifetime is copied when stamped, so a later updateTimeouts only takes effect at the next
     * updated call.
     */
    fun updated(timeoutKind: Kind) {
        lastUpdated.set(currentTime)
        when (timeoutKind) {
            Kind.SUCCESS -> activeTimeout.set(successTimeout.get())
            Kind.ERROR -> activeTimeout.set(errorTimeout.get())
        }
    }

    /**
     * Only the stamp is cleared; the lifetimes are kept, so the next updated works without init.
     */
    fun reset() {
        lastUpdated.set(0)
    }

    private fun setSuccessTimeout(successTimeout: Long) {
        this.successTimeout.set(successTimeout)
    }

    private fun setErrorTimeout(errorTimeout: Long) {
        this.errorTimeout.set(errorTimeout)
    }

    /**
     * A null window becomes 0, which keeps canAccessRecentWindow false.
     */
    private fun setRecentCacheAccessWindow(recentCacheAccessWindow: Long?) {
        this.recentCacheAccessWindow.set(recentCacheAccessWindow ?: 0)
    }

    private val cacheName: String
        get() = cacheType.value

    /**
     * UNKNOWN leaves all three values as they were.
     */
    fun updateTimeouts() {
        when (cacheType) {
            CacheType.PURCHASE -> updateTimeouts(
                GlobalSettingsManager.quoteCacheExpiration,
                GlobalSettingsManager.quoteCacheErrorExpiration
            )
            CacheType.FAVORITE -> updateTimeouts(
                GlobalSettingsManager.favoriteCacheExpiration,
                GlobalSettingsManager.favoriteCacheErrorExpiration
            )
            CacheType.BOOKMARK -> updateTimeouts(
                GlobalSettingsManager.bookmarkCacheExpiration,
                GlobalSettingsManager.bookmarkCacheErrorExpiration,
                GlobalSettingsManager.bookmarksRecentCacheWindowMs
            )
            CacheType.REMINDER -> updateTimeouts(
                GlobalSettingsManager.reminderCacheExpiration,
                GlobalSettingsManager.reminderCacheErrorExpiration
            )
            CacheType.CHANNEL -> updateTimeouts(
                GlobalSettingsManager.channelCacheExpiration,
                GlobalSettingsManager.channelCacheErrorExpiration
            )
            CacheType.RECORDING -> updateTimeouts(
                GlobalSettingsManager.recordingCacheExpiration,
                GlobalSettingsManager.recordingCacheErrorExpiration
            )
            CacheType.SETTING -> updateTimeouts(
                GlobalSettingsManager.settingCacheExpiration,
                GlobalSettingsManager.settingCacheErrorExpiration
            )
            else -> {}
        }

    }

    private fun updateTimeouts(
        successTimeout: Long,
        errorTimeout: Long,
        recentCacheAccessWindow: Long? = null
    ) {
        setSuccessTimeout(successTimeout)
        setErrorTimeout(errorTimeout)
        setRecentCacheAccessWindow(recentCacheAccessWindow)
    }

    override fun toString(): String {
        return "CacheTimeout(cacheType=$cacheType, lastUpdated=$lastUpdated, activeTimeout=$activeTimeout)"
    }

}
