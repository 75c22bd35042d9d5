/*
 * Handles one logged event. It prints the event, checks its page info, and looks for the first
 * analytics setting whose category and subcategory match the event's type and subtype. Once global
 * settings are set, an event with no match is dropped. An event that is kept is stored directly
 * when no log request is ongoing and cached otherwise. When enough events are pending to fill a
 * batch, an immediate upload is queued.
 */
package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.brarono.tv.androidlib.data.log.LogEvent
import kotlinx.coroutines.CoroutineScope

internal class LogManagerAddEventClosure(
  private val event: LogEvent,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    event.print()
    LogManager.checkPageInfo(event)
    var matchingElement: AnalyticsElement? = null
    // Override elements are used while the override is active; otherwise the override list is
    // reset before the regular settings are read.
    val settings: List<AnalyticsElement> = when {
      LogManager.isOverrideAnalyticsActive() -> {
        LogManager.overrideAnalyticsElements
      }
      else -> {
        LogManager.resetOverrideAnalyticsElements()
        LogManager.analyticSettings()
      }
    }

    for (element in settings) {
      val type = event.type?.value
      val subType = event.subType?.value

      if (element.isSameCategoryAndSubCategory(type, subType)) {
        matchingElement = element
        break
      }
    }

    // Events without a matching analytics setting are dropped once the global settings are known
    if (matchingElement == null && GlobalSettingsManager.isSet()) {
      return
    }

    when {
      LogManager.ongoingLogRequests.get() == 0 -> {
        LogManager.storeEvent(event)
      }
      else -> {
        LogManager.cacheEvent(event)
      }
    }

    with (LogManager.currentEvents()) {
      // A negative batch size means this check never queues an upload.
      if (size >= GlobalSettingsManager.analyticsPostBatchSize && GlobalSettingsManager.analyticsPostBatchSize >= 0) {
        LogManager.queueInstantLogWorkRequest()
      }
    }
  }
}
