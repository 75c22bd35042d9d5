/*
 * Deletes the stored analytics settings for the given anonymous flag through the log DAO.
 */
package com.brarono.tv.androidlib.core.log

import kotlinx.coroutines.CoroutineScope

internal class LogManagerDeleteAnalyticsSettingsClosure(
  private val anonymous: Boolean,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    LogManager.logDao.deleteAnalyticsSettings(anonymous)
  }
}
