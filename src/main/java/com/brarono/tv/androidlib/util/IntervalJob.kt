/*
 * Runs a block repeatedly, with one loop job per instance. launch and cancel both run their work
 * in a coroutine that holds the mutex, so they take effect later and one at a time, and a new
 * launch cancels the earlier loop.
 */
package com.brarono.tv.androidlib.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class IntervalJob(private val scope: CoroutineScope) {

    private var job: Job? = null
    private val mutex = Mutex()

    fun launch(interval: Long, block: suspend CoroutineScope.() -> Unit) {
        scope.launch {
            mutex.withLock {
                job?.cancel()
                job = scope.launch {
                    while (isActive) {
                        // The delay comes first, so the block first runs one interval after
                        // launch.
                        delay(interval)
                        block()
                    }
                }
            }
        }
    }

    fun cancel() {
        scope.launch {
            mutex.withLock {
                job?.cancel()
                job = null
            }
        }
    }
}
