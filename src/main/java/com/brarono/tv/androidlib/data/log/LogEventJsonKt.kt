/*
 * Rebuilds a ClientEvents batch from stored rows using one shared Moshi adapter.
 */
package com.brarono.tv.androidlib.data.log

import be.brarono.infrastructure.MoshiProvider
import be.brarono.models.ClientEventEntry
import be.brarono.models.ClientEvents

import com.brarono.tv.util.log.CrashlyticsLogger

import android.util.Log

fun List<LogEventJson>.toClientEvents(): ClientEvents {
    val adapter = MoshiProvider.provideAdapter(ClientEventEntry::class.java)
    // Rows whose JSON fails to parse are reported to the log and Crashlytics, then dropped along
    // with null results, so one bad row never loses the batch.
    return this.mapNotNull { item ->
        kotlin.runCatching {
            adapter.fromJson(item.json)
        }.onFailure {
            com.brarono.tv.util.log.Log.e("Assert", Log.getStackTraceString(it))
            CrashlyticsLogger.logToCrashLytics(it)
        }.getOrNull()
    }.let { ClientEvents.new(it) }
}
