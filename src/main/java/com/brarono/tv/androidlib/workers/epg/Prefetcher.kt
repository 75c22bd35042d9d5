/*
 * Runs a periodic WorkManager job that prefetches EPG schedules for TV channels in blocks.
 * enqueueWorker registers the unique periodic job. On each run, startWork resets ScheduleCache,
 * decides whether to go ahead, and launches the work coroutine. getChannelBlocks fetches the
 * channels and splits them into ChannelBlock groups. loadBlocks hands those blocks one at a time
 * to ScheduleLoader, with an optional pause between them. A process-wide isRunning flag is claimed
 * in shouldPerformWork and released in finish, which also completes the worker's future.
 */
package com.brarono.tv.androidlib.workers.epg

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import be.brarono.models.Adult
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.Random
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.time.toLocalZonedDateTime
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.util.JobIdentifier
import com.brarono.tv.androidlib.workers.epg.store.ScheduleStoreFactory
import com.brarono.tv.androidlib.workers.epg.store.memory.SimpleMemoryScheduleStore
import com.brarono.tv.androidlib.workers.epg.store.room.PrefetcherDatabase
import com.brarono.tv.util.log.Log
import com.google.common.util.concurrent.ListenableFuture
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Prefetcher(context: Context, workerParams: WorkerParameters) : ListenableWorker(context, workerParams) {
    // A Prefetcher can take a lot of time to complete, yet we need to make sure not to spawn two instances accidentally,
    // so we provide a global flag just for this purpose
    companion object {
        internal val TAG = "Prefetcher"
        /**
         * Only shouldPerformWork sets this, through getAndSet, and only finish clears it. Because
         * it lives in the companion, every Prefetcher instance in the process shares it.
         */
        private val isRunning: AtomicBoolean = AtomicBoolean(false)

        private fun getPrefetcherIntervalSeconds(): Long {
            return GlobalSettingsManager.epgPrefetcherIntervalSeconds
        }

        private fun getPrefetcherIntervalRandomSeconds(): Long {
            return GlobalSettingsManager.epgPrefetcherIntervalRandomSeconds
        }

        private fun getPastDaysExpiration(): Int {
            return GlobalSettingsManager.epgPrefetcherPastDaysExpiration
        }

        /**
         * Returns the start of the local day that lies getPastDaysExpiration days back. For
         * example, with 2 past days and a local time of Wednesday 15:30, truncation gives
         * Wednesday 00:00, subtracting gives Monday 00:00, and the result is converted back to an
         * Instant.
         */
        fun getScheduleExpirationTime(): Instant {
            return DateUtil.currentInstant().toLocalZonedDateTime()
                    .truncatedTo(ChronoUnit.DAYS)
                    .minusDays(getPastDaysExpiration()
                            .toLong())
                    .toInstant()
        }

        fun enqueueWorker(context: Context) {
            Log.e(TAG, "Enqueueing Prefetcher")

            // The repeat interval is computed from the base and random settings once, at enqueue
            // time.
            val timeInBetweenSeconds = Random.getRandomStartingFrom(getPrefetcherIntervalSeconds(), getPrefetcherIntervalRandomSeconds())
            val workName = JobIdentifier.PREFETCHER.stringRepresentation
            val workRequestBuilder =
                    PeriodicWorkRequest.Builder(Prefetcher::class.java, timeInBetweenSeconds, TimeUnit.SECONDS)
            val workRequest = workRequestBuilder.addTag(TAG).build()

            // With KEEP, periodic work that already exists under this name is left as it is, so a
            // newly computed interval only takes effect when no such work is enqueued.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(workName,
                    ExistingPeriodicWorkPolicy.KEEP, workRequest)
        }
    }

    /**
     * Init blocks and property initializers run in declaration order, so the database is set up
     * before persistentStore is created below.
     */
    init {
        // The persistent schedule stores wait for this database
        PrefetcherDatabase.Provider.initialize(context)
    }

    private val storeFactory = ScheduleStoreFactory()
    internal val persistentStore = storeFactory.create(ScheduleStoreFactory.Type.PERSISTENT)
    /**
     * The loader gets the persistent store plus a new in-memory store for each worker instance.
     */
    private val loader = ScheduleLoader(persistentStore, SimpleMemoryScheduleStore())
    private val scope = GlobalScope
    private val dispatcher = Dispatchers.IO

    private fun getBlockSize(): Int {
        return GlobalSettingsManager.epgPrefetcherChannelBlocks
    }

    private fun getNrOfDays(): Int {
        return GlobalSettingsManager.epgPrefetcherFutureDays
    }

    private fun getTimeBetweenBlocks(): Long {
        return GlobalSettingsManager.epgPrefetcherBlockDelayMs
    }

    override fun startWork(): ListenableFuture<Result> {
        return CallbackToFutureAdapter.getFuture { completer ->
            ScheduleCache.reset()
            if (!shouldPerformWork()) {
                completer.set(Result.success())
                Log.e(TAG, "Does not need to perform work now.")
                return@getFuture "Does not need to perform work now."
            }

            // The future stays incomplete until finish is called with this completer.
            scope.launch(block = PrefetcherStartWorkClosure1x1(this@Prefetcher, completer))
        }
    }

    /**
     * The settings and offline checks come first so that a skipped run never claims isRunning.
     * getAndSet claims the flag atomically and makes this return false if another run already
     * holds it.
     */
    private fun shouldPerformWork(): Boolean {
        if (getNrOfDays() < 1) {
            return false
        }
        if (DeviceUtil.isOffline) { return false }

        return !isRunning.getAndSet(true)
    }

    /**
     * The flag is cleared before the future completes, so the next scheduled run can start.
     */
    internal fun finish(completer: CallbackToFutureAdapter.Completer<Result>) {
        isRunning.set(false)
        completer.set(Result.success())
    }

    internal fun getChannelBlocks(completion: (List<ChannelBlock>) -> Unit) {
        getChannels { channels ->
            val blocks = channels.chunked(getBlockSize())
                    .map { ChannelBlock.create(it, getNrOfDays()) }
            completion(blocks)
        }
    }

    private fun getChannels(function: (List<TVChannel>) -> Unit) {
        val configuration = TVChannelManager.ChannelFilterConfiguration(true,
                Adult.ANY,
                null,
                null,
                false,
                TVChannelManager.ChannelFilterConfiguration.ChannelType.TV,
                false)

        // A null response and an error both produce an empty list, so the caller always gets a
        // callback and simply sees zero channels.
        TVChannelManager.retrieveAndGetChannels(configuration, { response ->
            val channels = response ?: emptyList()
            function(channels)
        }, object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                function(emptyList())
            }
        })
    }

    internal fun loadBlocks(blocks: List<ChannelBlock>, completion: () -> Unit) {
        scope.launch(dispatcher) {
            Log.e(TAG, "Will need to process ${blocks.size} blocks")
            // runNextBlock consumes this copy from the front, which leaves the caller's list
            // untouched.
            val remainingBlocks = blocks.toMutableList()
            runNextBlock(remainingBlocks) { completion() }
        }
    }

    /**
     * Processes blocks strictly one after another: the next block starts only from the loader's
     * callback, and each step runs in a new coroutine on the IO dispatcher. An empty list calls
     * completion at once.
     */
    internal suspend fun runNextBlock(blocks: MutableList<ChannelBlock>, completion: () -> Unit) {
        // Start with one block
        val block = blocks.removeFirstOrNull()

        // If there is no block left, stop
        if (block == null) {
            completion()
            return
        }
        Log.e(TAG, "Processing block with channels: ${block.channels.map { it.id }}")

        loader.load(block) {
            scope.launch(dispatcher) {
                Log.e(TAG, "Done processing block with channels: ${block.channels.map { it.id }}")

                // If there are no blocks left, stop
                if (blocks.isEmpty()) {
                    completion()
                    return@launch
                }

                waitBetweenBlocks()

                // At this point there are still blocks left to process. Process the next block (and keep
                // looping until we've run out of blocks
                runNextBlock(blocks, completion)
            }
        }
    }

    internal suspend fun waitBetweenBlocks() {
        // Only sleep if needed
        if (getTimeBetweenBlocks() <= 0) return

        Log.e(TAG, "Waiting to process next block")
        delay(getTimeBetweenBlocks())
        Log.e(TAG, "Done waiting")
    }
}
