package com.brarono.tv.androidlib.util

import java.time.Duration
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Launches jobs with a specified delay, and cancels any earlier delayed jobs that
 * triggered by the same [DelayJob] instance.
 */
class DelayJob(private val scope: CoroutineScope) {

    private val job = AtomicReference<Job>()

    fun startWithDelay(delay: Duration, block: suspend () -> Unit) {
        // The earlier job is cancelled before the new one is launched, so its delay cannot finish
        // and run its block first.
        cancel()

        updateJobAndCancelPrevious(
            scope.launch {
                val millis = delay.toMillis()
                // A zero or negative duration runs the block without waiting.
                if (millis > 0) delay(millis)
                block()
            },
        )
    }

    fun cancel() = updateJobAndCancelPrevious(null)

    private fun updateJobAndCancelPrevious(job: Job?) {
        // getAndSet swaps atomically, so each caller cancels exactly the job it replaced.
        this.job.getAndSet(job)?.cancel()
    }
}
