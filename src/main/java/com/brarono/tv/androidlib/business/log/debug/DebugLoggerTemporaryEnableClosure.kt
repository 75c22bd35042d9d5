package com.brarono.tv.androidlib.business.log.debug

import android.util.Log

import be.brarono.models.ClientDebugLevel

import com.brarono.tv.androidlib.data.log.level

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

/**
 * Temporarily set the log level to [logLevel] for the specified [durationMillis]. Once expired,
 * revert to the default values.
 * A [durationMillis] of 0 or less reverts to the defaults right away.
 *
 * @param logLevel Log level to apply.
 * @param durationMillis How long to keep the new level.
 */
internal class DebugLoggerTemporaryEnableClosure(
    private val logLevel: ClientDebugLevel,
    private val durationMillis: Int,
    private val logger: DebugLogger
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Log.d(
            DebugLogger.TAG,
            "Setting loglevel to $logLevel for ${durationMillis}ms"
        )
        // For zero or negative durations, nothing is enabled and the defaults are applied at once.
        if (durationMillis > 0) {
            logger.mCurrentStateLock.withLock {
                logger.mCurrentLogLevel = logLevel.level
                logger.mCurrentlyEnabled = true
            }
            // Started before the delay so entries are collected during the window.
            logger.start()
            delay(durationMillis.toLong())
        }
        // Restores the config defaults, not whatever level was in effect before this call.
        logger.mCurrentStateLock.withLock {
            logger.mCurrentLogLevel = logger.mConfig.defaultLevel.level
            logger.mCurrentlyEnabled = logger.mConfig.defaultEnabled
            Log.d(
                DebugLogger.TAG,
                "Reverting to defaults: level ${logger.mCurrentLogLevel}, enabled: ${logger.mCurrentlyEnabled}"
            )
            // When disabled by default, queued entries are flushed, incomplete batches included,
            // before stopping. The interval is not restarted. All of this runs while holding the
            // state lock.
            if (!logger.mCurrentlyEnabled) {
                logger.flush(forceIncompleteBatches = true, restartInterval = false)
                logger.stop()
            }
        }
    }
}
