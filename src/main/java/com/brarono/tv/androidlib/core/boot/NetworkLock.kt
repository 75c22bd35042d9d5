/*
 * Shares one retry among concurrent callers for each lock Type. The companion creates one
 * NetworkLock per Type on first request. The retry runs in the lock's own IO scope, so it does not
 * depend on any caller's scope.
 */
package com.brarono.tv.androidlib.core.boot

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class NetworkLock private constructor() {

    /**
     * Non-null only while a retry is running; the mutex guards every read and write.
     */
    private var deferredRetryJob: Deferred<Boolean>? = null
    private val mutex = Mutex()
    private val lockScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** Concurrent callers share a single in-flight retry and all receive its result. */
    suspend fun retryOnce(retryBlock: suspend () -> Boolean): Boolean {
        val retryJob =
            mutex.withLock {
                if (deferredRetryJob == null) deferredRetryJob = lockScope.async { retryBlock() }
                deferredRetryJob
            }

        val retrySuccessful =
            try {
                retryJob!!.await()
            } finally {
                mutex.withLock { deferredRetryJob = null }
            }
        return retrySuccessful
    }

    enum class Type {
        LOGIN,
        OFFLINE,
    }

    fun cancelRequests() {
        // This is launched because withLock suspends, so cancellation can happen after this
        // function returns; callers then awaiting get a CancellationException.
        lockScope.launch {
            mutex.withLock {
                deferredRetryJob?.cancel()
                deferredRetryJob = null
            }
        }
    }

    companion object {
        private val networkLocks = mutableMapOf<Type, NetworkLock>()

        @Synchronized
        fun provide(type: Type): NetworkLock = networkLocks.getOrPut(type) { NetworkLock() }

        @Synchronized
        fun cancelRequests() {
            networkLocks.values.forEach { it.cancelRequests() }
        }
    }
}
