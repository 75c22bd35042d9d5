/*
 * Turns a full Schedule into the smaller RibbonSchedule used by ribbons.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon.adapter

import be.brarono.models.RibbonSchedule
import be.brarono.models.Schedule
import be.brarono.models.ScheduleTime

object RibbonScheduleAdapter {

    fun adapt(schedule: Schedule): RibbonSchedule =
             RibbonSchedule(
                  id = schedule.scheduleId,
                  programId = schedule.programId,
                  published = ScheduleTime(schedule.published.start, schedule.published.end),
                  blackouts = schedule.blackouts,
                  accessibilityOptions = schedule.accessibilityOptions
             )
}
