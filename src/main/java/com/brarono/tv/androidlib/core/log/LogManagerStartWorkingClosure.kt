/*
 * Schedules delayed log work only when no log request is running and none is queued; otherwise the
 * call does nothing.
 */
package com.brarono.tv.androidlib.core.log

import kotlinx.coroutines.CoroutineScope

internal class LogManagerStartWorkingClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if(LogManager.ongoingLogRequests.get() == 0 && LogManager.queuedLogWorkRequest == null) {
            LogManager.queueDelayedLogWorkRequest()
        }
    }
}
