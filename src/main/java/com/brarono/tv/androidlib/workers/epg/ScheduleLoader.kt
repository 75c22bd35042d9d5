/*
 * Loads schedules for a block of channels and dates, then copies them into the persistent store.
 * Each channel and day gets its own concurrent request, and successful responses are saved to the
 * memory store. Once all requests finish, the memory store's contents are written to the
 * persistent store. An atomic flag allows only one load at a time, and the memory store is reset
 * at the start of each load when it is a MemoryScheduleStore.
 */
package com.brarono.tv.androidlib.workers.epg

import com.brarono.tv.androidlib.business.epg.ScheduleRequest
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.androidlib.workers.epg.store.ScheduleStore
import com.brarono.tv.androidlib.workers.epg.store.memory.MemoryScheduleStore
import java.time.Instant
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

class ScheduleLoader(
        private val persistentStore: ScheduleStore,
        private val memoryStore: ScheduleStore,
) {

    // Dependencies
    private val requestScope = ThreadHelper.provideMainScope()

    // State
    private val isRunning = AtomicBoolean(false)

    // Public API
    fun load(block: ChannelBlock, completion: () -> Unit) {
        // getAndSet returns the previous value, so a call made while a load is running completes
        // at once without loading or waiting.
        if (isRunning.getAndSet(true)) {
            completion()
            return
        }
        (memoryStore as? MemoryScheduleStore)?.reset()

        // The flag is cleared only here, after persistence, so a new load can start only once the
        // previous one has fully finished.
        requestSchedules(block) {
            isRunning.set(false)
            completion()
        }
    }

    // Internal
    private fun requestSchedules(block: ChannelBlock, completion: () -> Unit) {
        requestScope.launch {
            // joinAll waits for every request job before persisting, so the persistent store sees
            // every successful result of this load.
            block.channels
                    .map { buildRequests(it, block.dates) }
                    .flatten()
                    .joinAll()
            saveToPersistentStore()

            completion()
        }
    }

    internal fun buildRequests(channel: TVChannel, days: List<Instant>): List<Job> {
        // Launches one job per day, so 2 channels with 3 days each yield 6 concurrent requests.
        return days.map { day ->
            requestScope.launch {
                val request = ScheduleRequest(channel.id, day, true)

                val from = request.from
                val until = request.until

                // Error responses are dropped, so a failed day is simply absent from both stores.
                when (val response = request.get()) {
                    is Response.Success -> {
                        val result = createResult(channel, from, until, response.data)
                        save(result)
                    }
                    is Response.Error -> Unit
                }
            }
        }
    }

    internal fun createResult(
            channel: TVChannel,
            from: Instant,
            until: Instant,
            response: TVScheduleResponse
    ): ScheduleResult {
        return ScheduleResult(channel.id, from, until, response)
    }

    internal fun save(result: ScheduleResult) {
        memoryStore.save(result)
    }

    internal suspend fun saveToPersistentStore() {
        // Writes the whole memory store content, or an empty list when getAll returns null.
        persistentStore.save(memoryStore.getAll().orEmpty())
    }
}
