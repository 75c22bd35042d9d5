package com.brarono.tv.androidlib.business.log.debug

import android.util.Log
import be.brarono.models.ClientDebugEvent
import be.brarono.models.ClientDebugLevel
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.log.fromInternalLogLevel
import com.brarono.tv.androidlib.data.log.level
import com.brarono.tv.util.assertNotNull
import com.brarono.tv.util.log.ExternalLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DebugLogger(config: DebugLoggerConfig) : ExternalLogger {

    internal var mConfig: DebugLoggerConfig
    private val mMessageQueue = mutableListOf<ClientDebugEvent>()
    private val mMessageQueueLock = Mutex()

    internal var mCurrentLogLevel: Int
    internal var mCurrentlyEnabled: Boolean
    internal var mCurrentStateLock = Mutex()

    /**
     * A plain Job, so an uncaught failure in any child cancels this scope and every later launch.
     */
    private val mScope = CoroutineScope(Job() + Dispatchers.Default)

    private var mTemporaryEnableJob: Job? = null
    private var mFlushIntervalJob: Job? = null
    private var mQueueSizeChangeJob: Job? = null

    /**
     * Conflated, so send never suspends and the receiver sees only the latest size; intermediate
     * sizes are dropped, so checks compare with thresholds rather than exact counts.
     */
    private val mNumMessagesChannel: Channel<Int> = Channel(Channel.CONFLATED)

    private var mJobMutex = Mutex()

    companion object {
        internal const val TAG = "DebugLogger"
    }

    init {
        mConfig = config
        mCurrentLogLevel = mConfig.defaultLevel.level
        mCurrentlyEnabled = mConfig.defaultEnabled

        Log.d(TAG, "Initialized with config $mConfig")

        if (mCurrentlyEnabled) {
            start()
        }
    }

    override fun log(
        tag: String,
        message: String,
        level: Int,
    ) {
        // Time and thread are taken here, before the launch, so they describe the caller and not
        // the worker thread.
        val insertionTime = DateUtil.currentInstant()
        val threadId = Thread.currentThread().id.toString()

        // A level with no ClientDebugLevel mapping drops the message.
        val debugLevel = assertNotNull(ClientDebugLevel.fromInternalLogLevel(level)) ?: return

        mScope.launch {
            mCurrentStateLock.withLock {
                // A message passes only if its level value is at most the current one.
                if (mCurrentlyEnabled && debugLevel.level <= mCurrentLogLevel) {
                    val event = ClientDebugEvent(insertionTime, debugLevel, threadId, tag, message)
                    addMessage(event)
                }
            }
        }
    }

    /**
     * Turn on logging for a specific duration.  If already running, cancels the previous
     * activation job and starts a new one.
     *
     * @param logLevel Log-level to use
     * @param durationMillis Time, in milliseconds, to remain in this state
     */
    fun temporaryEnable(logLevel: ClientDebugLevel, durationMillis: Int) {
        // Cancels the earlier window so only the latest call's job stays active.
        mTemporaryEnableJob?.cancel()
        mTemporaryEnableJob =
            mScope.launch(block = DebugLoggerTemporaryEnableClosure(logLevel, durationMillis, this))
    }

    /**
     * Ensure all jobs are started, set up internal state appropriately.
     */
    internal fun start() {
        mScope.launch {
            restartQueueSizeChangeJob()
            restartFlushIntervalJob()
        }
    }

    /**
     * (Re)start QueueSizeChangeJob.  Thread safe.
     */
    private suspend fun restartQueueSizeChangeJob() {
        // Serialises cancel-and-replace so two concurrent restarts cannot leave two jobs running.
        mJobMutex.withLock {
            mQueueSizeChangeJob?.cancel()
            mQueueSizeChangeJob =
                mScope.launch(block = DebugLoggerRestartQueueSizeChangeJobClosure2x1(this@DebugLogger))
        }
    }

    /**
     * (Re)start FlushIntervalJob.  Thread safe.
     */
    private suspend fun restartFlushIntervalJob() {
        mJobMutex.withLock {
            mFlushIntervalJob?.cancel()
            mFlushIntervalJob =
                mScope.launch(block = DebugLoggerRestartFlushIntervalJobClosure2x1(this@DebugLogger))
        }
    }

    /**
     * Cancels running jobs.
     */
    internal fun stop() {
        // Asynchronous; jobs may still run briefly after this returns.
        mScope.launch {
            mJobMutex.lock()
            mQueueSizeChangeJob?.cancel()
            mFlushIntervalJob?.cancel()
            mJobMutex.unlock()
        }
    }

    /**
     * Add a new message to the queue and send a message to the backlog-clearing job
     * to check if batch size has ben reached
     *
     * Thread safe
     *
     * @param message Message to be added to the queue
     */
    private suspend fun addMessage(message: ClientDebugEvent) {
        mMessageQueueLock.withLock {
            Log.d(TAG, "Adding message")
            mMessageQueue.add(message)
            val queueSize = mMessageQueue.size

            // Sent while holding the queue lock; this cannot block because the channel is
            // conflated, so onQueueSizeChangeTask can still take the same lock.
            mNumMessagesChannel.send(queueSize)
        }
    }

    /**
     * Job checking for whether the number of messages awaiting transmission goes above a given
     * threshold - if that happens, clears up the queue to prevent runaway. Flushes once
     * the batch size is reached.
     */
    internal suspend fun onQueueSizeChangeTask() {
        var queueSize = mNumMessagesChannel.receive()
        while (true) {
            if (queueSize > mConfig.maxQueueSize) {
                Log.d(TAG, "Need to clean up backlog")

                mMessageQueueLock.withLock {
                    vacuum()
                    // The size from the channel can be stale, so it is re-read under the lock
                    // after dropping messages.
                    queueSize = mMessageQueue.size
                }
            }

            if (queueSize >= mConfig.batchSize) {
                Log.d(TAG, "Batch size reached -> send")
                flush()
            }

            queueSize = mNumMessagesChannel.receive()
        }
    }

    /**
     * Simple job the only purpose of which is to periodically call flush()
     */
    internal suspend fun flushWithInterval() {
        // Read once per run, so a config change applies from the next wait.
        val period = mConfig.flushPeriodMillis

        Log.d(TAG, "Waiting $period before sending next batch")
        delay(period.toLong())
        Log.d(TAG, "${period}ms have passed -> sending batch")
        flush(true)
    }

    /**
     * Drops the oldest messages above the maximum queue size, assumes thread safe access
     */
    private fun vacuum() {
        if (mMessageQueue.isNotEmpty() && mMessageQueue.size > mConfig.maxQueueSize) {
            // With 120 queued and a maximum of 100, this is 20, so indices 0 to 19, the oldest,
            // are removed.
            val firstNIndices = mMessageQueue.size - mConfig.maxQueueSize
            mMessageQueue.subList(0, firstNIndices).clear()
        }
    }


    /**
     * Copy the full queue or only its complete batches and send them to the transmission-queue
     *
     * @param forceIncompleteBatches Whether to forcibly send all messages or to send only complete batches
     * @param restartInterval Whether to restart the FlushWithInterval-task, in order to reset the timer, or not
     */
    internal suspend fun flush(forceIncompleteBatches: Boolean = false, restartInterval: Boolean = true) {
        // Runs separately, so the caller returns, and the interval may restart, before the queue
        // is read or sent.
        mScope.launch {
            val copiedQueue: List<List<ClientDebugEvent>>?
            mMessageQueueLock.withLock {
                // With 7 messages and a batch size of 3 this gives [3, 3, 1]. Without forcing, the
                // 6 oldest are sent and the 1 stays queued; with 6 messages the last chunk is full
                // and the whole queue is cleared. Throws if batchSize is not positive.
                var batches = mMessageQueue.chunked(mConfig.batchSize)
                if (batches.isNotEmpty()) {
                    val remainder = batches.last()
                    if (remainder.size < mConfig.batchSize && !forceIncompleteBatches) {
                        mMessageQueue.subList(0, mMessageQueue.size - remainder.size).clear()
                        batches = batches.dropLast(1)
                    } else {
                        mMessageQueue.clear()
                    }
                    copiedQueue = if (batches.isNotEmpty()) {
                        batches
                    } else {
                        null
                    }
                } else {
                    copiedQueue = null
                }
            }

            copiedQueue?.let {
                sendBatches(it)
            }
        }


        // Ensure we reset the time between flushes
        if (restartInterval) {
            restartFlushIntervalJob()
        }
    }

    private suspend fun sendBatches(batches: List<List<ClientDebugEvent>>) {
        withContext(Dispatchers.IO, DebugLoggerSendBatchesClosure2(batches))
    }
}
