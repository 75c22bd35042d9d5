/*
 * Holds the debug logger's tuning values (default level, default enabled flag, flush period, batch
 * size and queue limit), which the companion factory reads from GlobalSettingsManager.
 */
package com.brarono.tv.androidlib.business.log.debug

import be.brarono.models.ClientDebugLevel

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager

/**
 * Config data class for debug logger
 */
data class DebugLoggerConfig(
    val defaultLevel: ClientDebugLevel,
    val defaultEnabled: Boolean,
    val flushPeriodMillis: Int,
    val batchSize: Int,
    val maxQueueSize: Int
) {
    /**
     * Renders every field in a brace-wrapped form, e.g. {defaultLevel: ERROR, defaultEnabled:
     * false, flushPeriodMillis: ..., ...}.
     */
    override fun toString(): String =
        "{defaultLevel: $defaultLevel, defaultEnabled: $defaultEnabled, flushPeriodMillis: $flushPeriodMillis, batchSize: $batchSize, maxQueueSize: $maxQueueSize}"

    companion object {
        /**
         * Builds the config object from global settings; the default level falls back to ERROR
         * when it can't be decoded.
         */
        fun buildFromGlobalSettings(): DebugLoggerConfig {
            // The elvis fallback keeps defaultLevel non-null, as the constructor's non-nullable
            // ClientDebugLevel parameter requires.
            val defaultLevel = ClientDebugLevel.decode(
                GlobalSettingsManager.stbDebugDefaultLogLevel
            ) ?: ClientDebugLevel.ERROR
            val defaultEnabled = GlobalSettingsManager.stbDebugEnabled
            val flushPeriod = GlobalSettingsManager.stbDebugFlushPeriod
            val batchSize = GlobalSettingsManager.stbDebugPostBatchSize
            val maxQueueSize = GlobalSettingsManager.stbDebugMaxBacklogSize
            // Arguments are positional, so their order must match the constructor: level, enabled,
            // flush period, batch size, queue size.
            return DebugLoggerConfig(
                defaultLevel,
                defaultEnabled,
                flushPeriod,
                batchSize,
                maxQueueSize
            )
        }
    }
}
