/*
 * Caches schedule responses per channel and time range in two tiers, a memory store and a
 * persistent store. save writes to both tiers, while get reads memory first and falls back to the
 * persistent store. Both paths truncate their bounds to the minute so that a stored range and a
 * later lookup can match. The expiration cutoff is read once when the object is initialised and is
 * refreshed only by reset().
 */
package com.brarono.tv.androidlib.workers.epg

import com.brarono.tv.androidlib.core.util.time.truncatedByLocal
import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import com.brarono.tv.androidlib.workers.epg.store.ScheduleStoreFactory
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ScheduleCache {

    private val scope = GlobalScope
    private val dispatcher = Dispatchers.IO

    private val storeFactory = ScheduleStoreFactory()
    private val memoryStore = storeFactory.create(ScheduleStoreFactory.Type.MEMORY)
    private val persistentStore = storeFactory.create(ScheduleStoreFactory.Type.PERSISTENT)

    /**
     * Entries are rejected against this cutoff until reset() reads a new value.
     */
    private var scheduleExpirationTime = Prefetcher.getScheduleExpirationTime()

    fun save(
            channelId: String,
            from: Instant,
            until: Instant,
            response: TVScheduleResponse?
    ) {

        // Schedules that end before the expiration time are not cached
        if (until <= scheduleExpirationTime) {
            // An end exactly equal to the cutoff is also rejected, because the check is <=.
            return
        }

        if (response == null) {
            // A null response stores nothing, so a later get for that range misses.
            return
        }

        // The bounds are truncated here and in get, so for example 10:30:45 is stored and looked
        // up under the same minute key.
        val result = ScheduleResult(
                channelId,
                from.truncateToMinute(),
                until.truncateToMinute(),
                response
        )

        memoryStore.save(result)
        persistentStore.save(result)
    }

    suspend fun get(
            channelId: String,
            from: Instant,
            until: Instant
    ) = launchDeferred { getResponse(channelId, from.truncateToMinute(), until.truncateToMinute()) }

    fun reset() {
        scheduleExpirationTime = Prefetcher.getScheduleExpirationTime()
    }

    // Runs the method on the IO dispatcher and waits for its result
    private suspend fun <T> launchDeferred(method: suspend () -> T): T {

        val deferred = CompletableDeferred<T>()

        scope.launch(dispatcher) {
            deferred.complete(method())
        }

        // The caller suspends until the IO coroutine completes the deferred.
        return deferred.await()
    }

    private suspend fun getResponse(
            channelId: String,
            from: Instant,
            until: Instant
    ): TVScheduleResponse? {

        memoryStore.get(channelId, from, until)?.let { return it.response }

        persistentStore.get(channelId, from, until)?.let {
            // A persistent hit is copied into memory, so a repeated get for the same range is
            // served from memory.
            memoryStore.save(it)
            return it.response
        }

        // Reached only when neither store holds the range.
        return null
    }

    private fun Instant.truncateToMinute() = truncatedByLocal(ChronoUnit.MINUTES)
}
