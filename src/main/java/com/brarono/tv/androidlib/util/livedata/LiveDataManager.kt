/*
 * Base class for a data set that is loaded all at once, guarded by a cache timeout. loadAllData
 * returns cached data when it is still valid. Otherwise it queues the caller's listeners and
 * starts a single request. The subclass must report the result through callSuccessListeners or
 * handleAllDataFailure, which drain the queue.
 */
package com.brarono.tv.androidlib.util.livedata

import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.isAuthenticated
import com.brarono.tv.androidlib.repository.user.UserRepository

abstract class LiveDataManager<T> {
    private val cacheTimeout = CacheTimeout(getCacheTimeoutType())
    /**
     * Callers waiting on the request in flight. It is replaced, never cleared in place, so
     * draining it does not race with new additions.
     */
    private var loadAllDataListeners: MutableList<Pair<ResponseListener<List<T>>?, ErrorListener?>> = mutableListOf()

    protected fun loadAllData(successListener: ResponseListener<List<T>>? = null, failureListener: ErrorListener? = null) {
        when (useCachedData()) {
            true -> successListener?.onSuccess(getCurrentAllData())
            false -> {
                // Only the first pending caller triggers a request; the others wait for its result.
                val isFirst = synchronized(this) {
                    loadAllDataListeners.add(Pair(successListener, failureListener))
                    loadAllDataListeners.size == 1
                }
                if (isFirst) requestAllData()
            }
        }
    }

    protected abstract fun getCacheTimeoutType(): CacheTimeout.CacheType
    protected abstract fun getCurrentAllData(): List<T>?
    protected abstract fun handleAllDataSuccess(data: List<T>)
    protected open fun isUnauthenticatedData(): Boolean = false
    protected abstract fun requestAllData()

    /**
     * The list is swapped out under the lock and the listeners run outside it. A caller that
     * arrives during a callback starts a new request instead of being lost.
     */
    protected fun callSuccessListeners(data: List<T>) {
        val loadAllDataListeners: List<Pair<ResponseListener<List<T>>?, ErrorListener?>>
        synchronized(this) {
            loadAllDataListeners = this.loadAllDataListeners
            this.loadAllDataListeners = mutableListOf()
        }
        for (pair in loadAllDataListeners) pair.first?.onSuccess(data)
    }

    /**
     * Marks the cache with an error state before notifying listeners.
     */
    fun handleAllDataFailure(error: ErrorResponse) {
        cacheUpdated(CacheTimeout.Kind.ERROR)
        val loadAllDataListeners: List<Pair<ResponseListener<List<T>>?, ErrorListener?>>
        synchronized(this) {
            loadAllDataListeners = this.loadAllDataListeners
            this.loadAllDataListeners = mutableListOf()
        }
        for (pair in loadAllDataListeners) {
            // A caller that gave no failure listener gets the current cached data instead of the
            // error.
            if (pair.second == null) pair.first?.onSuccess(getCurrentAllData())
            else pair.second?.onError(error)
        }
    }

    /**
     * With no data, for example at first use, the cache is never used.
     */
    private fun useCachedData(): Boolean {
        val currentAllData = getCurrentAllData() ?: return false
        return when {
            // An empty list stored while logged out is refetched once the user is authenticated,
            // even if the timeout is still valid.
            currentAllData.isEmpty() && isUnauthenticatedData() && UserRepository.instance.currentUser.isAuthenticated() -> false
            else -> cacheTimeout.isValid
        }
    }

    fun canUseCacheForSingleAccess(): Boolean = cacheTimeout.canAccessRecentWindow()

    fun invalidateCache() = cacheTimeout.reset()

    fun cacheUpdated(timeoutKind: CacheTimeout.Kind) = cacheTimeout.updated(timeoutKind)

    abstract fun clearCache()

    fun initCache() = cacheTimeout.init()

    fun cacheUpdateTimeouts() = cacheTimeout.updateTimeouts()
}
