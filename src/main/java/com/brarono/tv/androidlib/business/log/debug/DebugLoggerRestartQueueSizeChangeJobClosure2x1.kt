package com.brarono.tv.androidlib.business.log.debug

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the queue size change task of the logger
 */
internal class DebugLoggerRestartQueueSizeChangeJobClosure2x1(
    private val logger: DebugLogger
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // invoke returns only once onQueueSizeChangeTask returns. The scope is not used.
        logger.onQueueSizeChangeTask()
    }
}
