/*
 * Picks, from a ribbon asset's channels, the schedule that lies closest to now for the given
 * focus. It wraps that schedule and its channel into a CmsScheduleDetail. findBestSchedule walks
 * every schedule of every channel, scores each with distanceFrom and keeps the lowest score. On
 * the first pass it skips channels whose device rights do not fit the focus. If that pass leaves
 * no schedule or no channel, a second pass runs with rights ignored.
 */
package com.brarono.tv.androidlib.business.custompage.extractor

import be.brarono.models.ChannelRights
import be.brarono.models.FocusType
import be.brarono.models.RibbonChannel
import be.brarono.models.RibbonSchedule

import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.epg.hasLinearRight
import com.brarono.tv.androidlib.data.epg.hasReplayRight
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager

import java.time.Instant

import kotlin.math.min

class ScheduleExtractor(private val focus: FocusType, private val deviceRights: List<ChannelRights>) {

    fun extract(asset: RibbonAsset): CmsScheduleDetail? {
        return findBestSchedule(focus, asset.channels)?.let { schedule ->
            createSchedule(schedule, asset.asset)
        }
    }

    /**
     * Start and end come from the schedule's published window, but the program id is the ribbon
     * asset's own id, not the schedule's.
     */
    private fun createSchedule(schedule: ScheduleResult, program: RibbonDetail): CmsScheduleDetail {
        val programId = program.id
        val scheduleStart = schedule.schedule.published.start
        val scheduleEnd = schedule.schedule.published.end

        return CmsScheduleDetail(
            schedule.channel,
            scheduleStart,
            scheduleEnd,
            programId,
            schedule.schedule
        )
    }

    private fun findBestSchedule(
        focus: FocusType,
        channels: List<RibbonChannel>,
        checkRights: Boolean = true
    ): ScheduleResult? {
        val now = DateUtil.currentInstant()
        // A schedule replaces the saved one whenever its diff is less than or equal to this value.
        // So ties keep the later schedule: two schedules both 0 ms away leave the second one
        // saved. A first schedule scored Long.MAX_VALUE is also saved when nothing scored lower.
        var currentDiff = Long.MAX_VALUE
        var saved: RibbonSchedule? = null
        var channel: TVChannel? = null

        channels.forEach {
            if (checkRights) {
                // Only the first rights entry with this channel id counts, and a channel with no
                // entry is skipped on this pass.
                val rights = deviceRights.firstOrNull { rights -> rights.channelId == it.id }
                if (rights == null || !hasRights(focus, rights)) {
                    return@forEach
                }
            }

            // Looked up once per channel and saved alongside any schedule picked from it. If it is
            // null, the check below goes to the retry or returns null.
            val currentChannel = TVChannelManager.getCurrentChannel(it.id)
            it.schedules.forEach { schedule ->
                val diff = distanceFrom(now, schedule, focus)
                if (min(diff, currentDiff) == diff) {
                    currentDiff = diff
                    channel = currentChannel
                    saved = schedule
                }
            }
        }

        // Nothing found on channels with rights: retry ignoring the device rights
        return if (saved == null || channel == null) {
            if (checkRights) {
                return findBestSchedule(focus, channels, checkRights = false)
            } else {
                return null
            }
        } else {
            // Both are non-null here because the branch above handled either being null.
            ScheduleResult(channel!!, saved!!)
        }
    }

    /**
     * PAST focus needs replay rights; every other focus needs linear rights.
     */
    private fun hasRights(focus: FocusType, rights: ChannelRights): Boolean {
        return when (focus) {
            FocusType.PAST -> rights.hasReplayRight
            else -> rights.hasLinearRight
        }
    }

    /**
     * Scores a schedule in milliseconds, where lower means closer. Long.MAX_VALUE marks a schedule
     * that does not fit the focus.
     */
    private fun distanceFrom(
        time: Instant,
        schedule: RibbonSchedule,
        focus: FocusType
    ): Long {
        val scheduleStart = schedule.published.start
        val scheduleEnd = schedule.published.end
        var duration = Long.MAX_VALUE

        when (focus) {
            // For PAST, only schedules that have already ended count, scored by time since their
            // end; one that ended 10 minutes ago scores 600000.
            FocusType.PAST -> if (scheduleEnd < time) {
                duration = DateUtil.between(scheduleEnd, time).toMillis()
            }
            else -> {
                // A schedule airing now scores 0, and one that has already ended keeps
                // Long.MAX_VALUE.
                if (DateUtil.isBetween(scheduleStart, scheduleEnd, time)) {
                    duration = 0L
                } else {
                    // A future schedule is scored by time until its end, not its start: starting
                    // in 5 minutes and ending in 35 scores 2100000.
                    if (scheduleEnd > time) {
                        duration = DateUtil.between(time, scheduleEnd).toMillis()
                    }
                }
            }
        }

        return duration
    }

    /**
     * Pairs the chosen schedule with the channel found for it so that createSchedule gets both.
     */
    private data class ScheduleResult(val channel: TVChannel, val schedule: RibbonSchedule)
}
