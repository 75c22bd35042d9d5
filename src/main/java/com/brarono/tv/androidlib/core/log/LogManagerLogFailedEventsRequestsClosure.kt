/*
 * Resends one stored event batch. Its JSON is parsed back into client events and posted, and only
 * a successful response deletes the batch, so a failed post leaves it stored.
 */
package com.brarono.tv.androidlib.core.log

import be.brarono.models.ClientEvents

import com.brarono.tv.androidlib.data.log.LogEventBatch
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.util.log.CrashlyticsLogger
import com.brarono.tv.util.log.Log
import com.squareup.moshi.JsonAdapter

internal class LogManagerLogFailedEventsRequestsClosure(
  private val adapter: JsonAdapter<ClientEvents>,
) : suspend (LogEventBatch) -> Unit {
  override suspend fun invoke(batch: LogEventBatch) {
    // A parse failure is logged and reported to Crashlytics and the method returns without
    // deleting the batch; a null parse result returns the same way.
    val clientEvents: ClientEvents = runCatching {
      adapter.fromJson(batch.json)
    }.onFailure {
      Log.e("Assert", android.util.Log.getStackTraceString(it))
      CrashlyticsLogger.logToCrashLytics(it)
    }.getOrNull() ?: return

    LogManager.trackLogRequest {
      when (LogManager.apiRepository.postClientEvents(clientEvents)) {
        is Response.Success -> {
          LogManager.deleteBatch(batch)
        }
        else -> {
        }
      }
    }
  }
}
