/*
 * Lets a coroutine await the shared database: invoke registers a callback with Provider, which
 * completes the deferred at once or when the instance is first created.
 */
package com.brarono.tv.androidlib.workers.epg.store.room

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

// Completes the deferred once the shared database instance becomes available.
internal class RoomScheduleStoreGetDatabaseClosure3(
    private val deferredUntilInitialized: CompletableDeferred<PrefetcherDatabase>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PrefetcherDatabase
            .Provider
            .provide { deferredUntilInitialized.complete(it) }
    }
}
