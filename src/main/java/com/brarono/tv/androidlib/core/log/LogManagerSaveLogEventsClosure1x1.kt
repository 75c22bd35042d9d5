/*
 * Posts the given events in one request. On an error response, the events go to the failure
 * handler only when LogManager decides that failed logs should be stored.
 */
package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.data.log.LogEventJson
import com.brarono.tv.androidlib.data.log.toClientEvents
import com.brarono.tv.androidlib.data.util.Response

internal class LogManagerSaveLogEventsClosure1x1(
  private val currentEvents: List<LogEventJson>,
) : suspend () -> Unit {
  override suspend fun invoke() {
    val clientResponse = LogManager.apiRepository.postClientEvents(currentEvents.toClientEvents())
    if (clientResponse is Response.Error) {
      if (LogManager.shouldStoreFailedLogs(clientResponse.error)) {
        LogManager.onLoggingFailed(currentEvents, clientResponse.error)
      }
    }

    // Each event is deleted whether the post succeeded or failed.
    currentEvents.forEach {
      LogManager.deleteEvent(it)
    }
  }
}
