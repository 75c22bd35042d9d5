/*
 * Stores a failed upload body as a batch, then trims the stored failed entries to the configured
 * maximum.
 */
package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.log.LogEventBatch
import kotlinx.coroutines.CoroutineScope

internal class LogManagerStoreFailedBatchClosure(private val body: String?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null body stores nothing and also skips trimming.
        if(body == null)
            return

        val failedBatch = LogEventBatch(
            json = body
        )

        // An insert error is ignored, and trimming still runs.
        try {
            LogManager.logDao.addFailedBatch(failedBatch)
        } catch (e: Exception) {
        }

        // Remove excessive log events
        val failedEvents = LogManager.failedEvents()
        // This keeps the last maxNrOfFailedAnalytics entries of failedEvents() and deletes the
        // earlier ones: for 5 entries and a limit of 3, the first two are deleted.
        val toDelete = failedEvents.reversed().drop(GlobalSettingsManager.maxNrOfFailedAnalytics)
        for(logEvent in toDelete) {
            LogManager.logDao.delete(logEvent)
        }
    }
}
