/*
 * Persists one log event as a JSON row through the log DAO.
 */
package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.log.LogEventJson
import kotlinx.coroutines.CoroutineScope

internal class LogManagerStoreEventClosure(private val logEvent: LogEvent) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An event whose JSON conversion yields null is dropped without touching storage.
        val json = logEvent.toJson() ?: return
        try {
            LogManager.logDao.addEvent(
                LogEventJson(json = json))
        } catch (cause: Exception) {
            // Failing to persist a single event is ignored
        }
    }
}
