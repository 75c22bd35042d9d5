/*
 * Holds a schedule's start, end and optional channel name, and works out the duration through
 * DateUtil on each access.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.core.util.time.DateUtil
import java.time.Duration
import java.time.Instant

data class ScheduleInfo(
    val start: Instant,
    val end: Instant,
    val channelName: String?,
) {

    val duration: Duration get() = DateUtil.between(start, end)
}
