/*
 * Wraps a program's single schedule in a RibbonChannel identified by that schedule's channel id.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon.adapter

import be.brarono.models.RibbonChannel

import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule

object ScheduledProgramChannelModelAdapter {

    fun adapt(programInfo: ProgramInfoWithSchedule): RibbonChannel =
                RibbonChannel(
                      id = programInfo.schedule.channelId,
                      schedules = listOf(
		                  RibbonScheduleAdapter.adapt(programInfo.schedule)
	                  )
                )
}
