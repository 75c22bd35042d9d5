/*
 * Replaces stored analytics settings. Settings matched by the false argument are deleted first,
 * then the given list is inserted, with null inserted as an empty list.
 */
package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import kotlinx.coroutines.CoroutineScope

internal class LogManagerStoreSessionAnalyticSettingsClosure(
    private val analyticsElements: List<AnalyticsElement>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            LogManager.logDao.deleteAnalyticsSettings(false)
        } catch (e: Exception) {
            e.printStackTrace()
            // If the delete fails, the insert is skipped, so nothing is added on top of the old
            // settings.
            return
        }

        try {
            LogManager.logDao.addAnalyticsSetting(analyticsElements ?: emptyList())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
