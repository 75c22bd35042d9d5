package com.brarono.tv.androidlib.workers.epg.store

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A abstract class that makes access save.
 */
abstract class SafeAccessScheduleStore(
    private val scope: CoroutineScope = GlobalScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ScheduleStore {

    /**
     * One mutex per store instance, so every method passed to accessSafe runs alone, never
     * alongside another access to the same store.
     */
    private val mutex = Mutex()

    /**
     * Wraps a method access so that it is save.
     * Suspends until the method has run and returns its result.
     */
    protected suspend fun <T> deferredGet(method: () -> T): T {
        val deferred = CompletableDeferred<T>()
        // The result reaches the caller only through the deferred, because accessSafe returns
        // before method runs.
        accessSafe { deferred.complete(method()) }
        return deferred.await()
    }

    /**
     * Wraps a method access so that it is save
     */
    @Suppress("DeferredIsResult")
    @OptIn(DelicateCoroutinesApi::class)
    protected fun accessSafe(method: suspend () -> Unit) {
        // Returns at once. Method runs later on the dispatcher, so callers of accessSafe do not
        // wait for it.
        scope.launch(dispatcher) {
            mutex.withLock {
                method.invoke()
            }
        }
    }
}
