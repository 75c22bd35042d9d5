package com.brarono.tv.androidlib.workers.epg.store

import com.brarono.tv.androidlib.workers.epg.ScheduleResult
import java.time.Instant

/**
 * A store to manage loaded Epg data.
 */
interface ScheduleStore {

    /**
     * Return the schedule of one channel within the given time range
     */
    suspend fun get(channelId: String, from: Instant, until: Instant): ScheduleResult?

    /**
     * Return the full schedule for the app
     */
    suspend fun getAll(): List<ScheduleResult>?

    /**
     * Saves one channels schedule
     */
    fun save(schedule: ScheduleResult)

    /**
     * Saves all channels schedules
     */
    fun save(schedules: List<ScheduleResult>)

    /**
     * Removes old programs based on the passed time
     */
    suspend fun removeOld(time: Instant)
}
