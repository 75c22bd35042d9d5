/*
 * Turns an API schedule into a Schedule row owned by one ChannelSchedule, and Reverse turns a row
 * back into the API model. The nested published time is split into start and end columns and
 * rebuilt from them.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.adapters

import be.brarono.models.ScheduleTime

import com.brarono.tv.androidlib.core.util.adapters.OneWayAdapter
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Schedule

/**
 * The pair's first element is the owning ChannelSchedule id and becomes channelScheduleId; the
 * second is the schedule to copy.
 */
class ScheduleAdapter : OneWayAdapter<Pair<String, be.brarono.models.Schedule>, Schedule> {
    override fun adapt(input: Pair<String, be.brarono.models.Schedule>): Schedule =
        Schedule(
            scheduleId = input.second.scheduleId,
            channelId = input.second.channelId,
            programId = input.second.programId,
            publishedStart = input.second.published.start,
            publishedEnd = input.second.published.end,
            blackouts = input.second.blackouts,
            accessibilityOptions = input.second.accessibilityOptions,
            channelScheduleId = input.first,
        )

    /**
     * Reverse drops channelScheduleId, since the API schedule has no field for it; the owner is
     * carried by the surrounding ChannelSchedule instead.
     */
    class Reverse : OneWayAdapter<Schedule, be.brarono.models.Schedule> {
        override fun adapt(input: Schedule): be.brarono.models.Schedule =
            be.brarono.models.Schedule(
                scheduleId = input.scheduleId,
                channelId = input.channelId,
                programId = input.programId,
                published = ScheduleTime(
                    start = input.publishedStart,
                    end = input.publishedEnd,
                ),
                blackouts = input.blackouts,
                accessibilityOptions = input.accessibilityOptions,
            )
    }
}
