/*
 * Gives anything with optional start and end instants some time checks; a missing instant makes
 * each check false, and DateUtil supplies the current time.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.core.util.time.DateUtil
import java.time.Instant

@Suppress("unused")
interface Timeable {
    val startTime: Instant?
    val endTime: Instant?
    fun isStartAfter(time: Instant) = startTime?.let { it > time } ?: false
    fun isEndAfter(time: Instant) = endTime?.let { it > time } ?: false
    fun isCurrentlyPlaying(): Boolean {
        return startTime?.let { s ->
            endTime?.let { e ->
                DateUtil.isBetween(s, e)
            }
        } ?: false
    }

    fun isEndInFuture() = isEndAfter(DateUtil.currentInstant())
}
