/*
 * Adapts DebugLogger.flushWithInterval into a suspend (CoroutineScope) -> Unit body and ignores
 * the scope argument.
 */
package com.brarono.tv.androidlib.business.log.debug

import kotlinx.coroutines.CoroutineScope

/**
 * Runs periodic debug flush operation
 */
internal class DebugLoggerRestartFlushIntervalJobClosure2x1(
    private val logger: DebugLogger
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        logger.flushWithInterval()
    }
}
