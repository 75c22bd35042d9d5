/*
 * Adds a reset call to the schedule store contract; the factory's MEMORY type returns this
 * interface.
 */
package com.brarono.tv.androidlib.workers.epg.store.memory

import com.brarono.tv.androidlib.workers.epg.store.ScheduleStore

internal interface MemoryScheduleStore : ScheduleStore {
    fun reset()
}
