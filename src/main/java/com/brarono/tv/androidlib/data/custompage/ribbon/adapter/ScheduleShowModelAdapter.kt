/*
 * Fills an EPG ScheduleTVShow from a ribbon schedule and the channel it belongs to.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon.adapter

import be.brarono.models.RibbonSchedule

import com.brarono.tv.androidlib.data.common.isLive
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow

object ScheduleShowModelAdapter {

    fun adapt(
	    schedule: RibbonSchedule,
	    channelId: String
    ): ScheduleTVShow =
		        ScheduleTVShow().apply {

		            startTime = schedule.published.start
		            endTime = schedule.published.end
		            channel = channelId
		            // The show's id is the program id, while the schedule's own id goes to
		            // scheduleId.
		            id = schedule.programId
		            scheduleId = schedule.id
		            blackouts = schedule.blackouts
		            // Live status comes from the published window, so the same schedule can map
		            // differently depending on when this runs.
		            isLive = schedule.published.isLive
		            accessibilityOptions = schedule.accessibilityOptions
		        }
}
