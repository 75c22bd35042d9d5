/*
 * Unless a log request is running, calls logFailedEvents, then passes the current events to a
 * tracked request. An empty event list ends the pass.
 */
package com.brarono.tv.androidlib.core.log

import kotlinx.coroutines.CoroutineScope

internal class LogManagerSaveLogEventsClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A running request only reschedules delayed work, so this pass waits for it to finish.
        if(LogManager.ongoingLogRequests.get() != 0) {
            LogManager.queueDelayedLogWorkRequest()
            return
        }

        LogManager.logFailedEvents()

        val events = LogManager.currentEvents()
        if(events.isEmpty()) {
            return
        }

        LogManager.trackLogRequest(LogManagerSaveLogEventsClosure1x1(events))
    }
}
