/*
 * Sets the anonymous flag on each given analytics element, then adds the whole list as analytics
 * settings through the log DAO.
 */
package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import kotlinx.coroutines.CoroutineScope

internal class LogManagerAddAnalyticsSettingsClosure(
  private val analytics: List<AnalyticsElement>,
  private val isAnonymous: Boolean,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    analytics.forEach {
      it.anonymousType = isAnonymous
    }
    LogManager.logDao.addAnalyticsSetting(analytics)
  }
}
