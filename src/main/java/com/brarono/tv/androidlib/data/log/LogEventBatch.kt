/*
 * Room row for the failed_events table holding one JSON payload; key defaults to a random UUID,
 * date to the current milliseconds and environment to the configured one.
 */
package com.brarono.tv.androidlib.data.log

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.librarysettings.Environment

import java.util.UUID

@Entity(tableName = "failed_events")
data class LogEventBatch(
        @PrimaryKey var key: String = UUID.randomUUID().toString(),
        var json: String,
        var date: Long = DateUtil.currentTimeMillis(),
        var environment: Environment = EnvironmentConfig.environment
)
