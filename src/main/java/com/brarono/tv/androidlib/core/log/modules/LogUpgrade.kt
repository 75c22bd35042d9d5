/*
 * Logs the stages of a software upgrade, each as a LOG event with its own subtype sent to
 * LogManager: download start, download result, the upgrade itself and an abort reason. Only
 * downloadStart converts values, turning its two epoch-millisecond times into formatted strings.
 * The other methods pass their arguments through unchanged, and a null hash, error message or url
 * stays null.
 */
package com.brarono.tv.androidlib.core.log.modules

import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent

import java.util.Date

internal object LogUpgrade {

    fun downloadStart(url: String, fromVersion: String, toVersion: String, startTime: Long, finalTime: Long) {
        // java.util.Date reads both times as milliseconds since the epoch before the shared
        // DateUtil formatter renders them, so a value given in seconds would show a date in
        // January 1970.
        val formattedStartTime = DateUtil.formatYearMonthDayHourMinuteSecond.format(Date(startTime))
        val formattedFinalTime = DateUtil.formatYearMonthDayHourMinuteSecond.format(Date(finalTime))

        LogEvent.create(CategoryType.LOG, CategorySubType.LOG_UPGRADE_DOWNLOAD_START)
            .property("url", url)
            .property("fromVersion", fromVersion)
            .property("toVersion", toVersion)
            .property("startTime", formattedStartTime)
            .property("finalTime", formattedFinalTime)
            .let { LogManager.addEvent(it) }
    }

    /**
     * sha256 and errorMessage are both optional, so a result can carry a hash, an error, or
     * neither.
     */
    fun downloadFinished(url: String, sha256: String?, errorMessage: String?) {
        LogEvent.create(CategoryType.LOG, CategorySubType.LOG_UPGRADE_DOWNLOAD_FINISHED)
            .property("url", url)
            .property("sha256", sha256)
            .property("errorMessage", errorMessage)
            .let { LogManager.addEvent(it) }
    }

    fun upgrade(fromVersion: String, toVersion: String, url: String?, dvbc: Boolean) {
        LogEvent.create(CategoryType.LOG, CategorySubType.LOG_UPGRADE)
            .property("fromVersion", fromVersion)
            .property("toVersion", toVersion)
            .property("dvbc", dvbc)
            .property("url", url)
            .let { LogManager.addEvent(it) }
    }

    fun upgradeAborted(reason: String) {
        LogEvent.create(CategoryType.LOG, CategorySubType.LOG_UPGRADE_ABORTED)
            .property("reason", reason)
            .let { LogManager.addEvent(it) }
    }

}
