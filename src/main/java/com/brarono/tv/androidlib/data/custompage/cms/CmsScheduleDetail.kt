/*
 * Describes one scheduled program on a channel, with its time span, program id and source schedule
 * entry.
 */
package com.brarono.tv.androidlib.data.custompage.cms

import be.brarono.models.RibbonSchedule
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.epg.TVChannel
import java.time.Instant

data class CmsScheduleDetail(
    val channel: TVChannel,
    val startTime: Instant,
    val endTime: Instant,
    val programId: String,
    val schedule: RibbonSchedule
) {
    /**
     * Computed on each read as the span from startTime to endTime, in milliseconds.
     */
    val durationMillis get() = DateUtil.between(startTime, endTime).toMillis()
}
