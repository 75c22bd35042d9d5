/*
 * Keeps schedule results in a plain list in save order, with no size limit and no deduplication,
 * so saving the same channel and range twice stores both. Lookups scan the list from the start and
 * match on channel and exact range.
 */
package com.brarono.tv.androidlib.workers.epg.store.memory

import com.brarono.tv.androidlib.workers.epg.ScheduleResult
import com.brarono.tv.androidlib.workers.epg.store.SafeAccessScheduleStore
import java.time.Instant

/**
 * Simple memory schedule store for [ScheduleResult]s.
 */
class SimpleMemoryScheduleStore : SafeAccessScheduleStore(), MemoryScheduleStore {
    private val schedules = mutableListOf<ScheduleResult>()

    override fun reset() {
        accessSafe {
            schedules.clear()
        }
    }

    override fun save(schedule: ScheduleResult) {
        accessSafe {
            schedules.add(schedule)
        }
    }

    override fun save(schedules: List<ScheduleResult>) {
        accessSafe {
            this.schedules.addAll(schedules)
        }
    }

    override suspend fun removeOld(time: Instant) {
        accessSafe {
            // Drops every schedule that ends at or before time.
            schedules.removeAll { it.until <= time }
        }
    }

    override suspend fun getAll(): List<ScheduleResult> = deferredGet { schedules }

    override suspend fun get(channelId: String, from: Instant, until: Instant): ScheduleResult? = deferredGet {
        // When duplicates exist, the earliest saved match is returned.
        schedules.firstOrNull { data ->
            data.channelId == channelId
                    && data.from == from
                    && data.until == until
        }
    }

}
