/*
 * Keeps schedule results in memory, keyed by channel and time range, with a usage count for each
 * key. The count grows on each save and on each successful lookup. records holds the data and
 * priorities holds the counts; both maps use the same keys, and each removal path clears both
 * together. After a batch save, the store is trimmed to the configured maximum by discarding the
 * least-used entries first.
 */
package com.brarono.tv.androidlib.workers.epg.store.memory

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.workers.epg.ScheduleResult
import com.brarono.tv.androidlib.workers.epg.store.SafeAccessScheduleStore
import java.time.Instant

/**
 * A memory schedule store that keeps schedules depending on a simple priority.
 */
class PriorityMemoryScheduleStore : SafeAccessScheduleStore(), MemoryScheduleStore {
    /**
     * Usage counts per key, removed together with the matching records entry.
     */
    private val priorities = LinkedHashMap<Key, PriorityRecord>()
    internal val records = LinkedHashMap<Key, DataRecord>()

    /**
     * Read from global settings on each access, so a changed limit takes effect at the next prune.
     */
    private val maxSize: Int get() = GlobalSettingsManager.maxMemoryScheduleStoreSize

    override fun reset() {
        accessSafe {
            priorities.clear()
            records.clear()
        }
    }

    override fun save(schedule: ScheduleResult) = save(listOf(schedule))

    override fun save(schedules: List<ScheduleResult>) {
        accessSafe {
            schedules.forEach { schedule ->
                val key = generateKey(schedule)
                // Saving the same channel and range again replaces the data but keeps the existing
                // count, which the next line then raises.
                add(schedule, key)
                increment(key)
            }

            // Pruning runs once per batch, so the store can exceed its limit until the loop ends.
            pruneRecords()
        }
    }

    override suspend fun get(channelId: String, from: Instant, until: Instant): ScheduleResult? = deferredGet {
        val key = Key(channelId, from, until)
        // Only a hit raises the count; a miss creates no priority entry.
        if (records.containsKey(key)) increment(key)
        records[key]?.data
    }

    override suspend fun getAll(): List<ScheduleResult> = deferredGet {
        records.values.map { it.data }
    }

    override suspend fun removeOld(time: Instant) {
        accessSafe {
            // Keys are collected first so that neither map is modified while records is being
            // iterated.
            val removeKeys = LinkedHashMap<Key, DataRecord>()
            records.forEach { (key, value) ->
                if (key.until <= time) {
                    removeKeys[key] = value
                }
            }

            removeKeys.forEach { (key, _) ->
                records.remove(key)
                priorities.remove(key)
            }
        }
    }

    internal fun generateKey(data: ScheduleResult): Key = Key(data.channelId, data.from, data.until)
    internal fun add(data: ScheduleResult, key: Key) {
        val record = DataRecord(data)
        records[key] = record
    }

    internal fun increment(key: Key) {
        var priority = priorities[key]
        if (priority == null) {
            priority = PriorityRecord(key, 0)
        }
        priority.priority++
        priorities[key] = priority
    }

    /**
     * Drops the stored records with the lowest priority until the store fits its maximum size.
     */
    internal fun pruneRecords() {
        if (records.size <= maxSize) {
            return
        }

        val discardCount = records.size - maxSize
        // The sort is stable and records keeps first-insertion order, so among equal counts the
        // earliest key is dropped first. For example, with maxSize 2 and counts A=1, B=2, C=1,
        // discardCount is 1 and A is removed.
        records.keys
            .mapNotNull { priorities[it] }
            .sortedWith(PriorityRecord.ComparatorImpl())
            .take(discardCount)
            .forEach { record ->
                records.remove(record.key)
                priorities.remove(record.key)
            }
    }

    internal data class Key(val channelId: String, val from: Instant, val until: Instant)
    internal data class DataRecord(val data: ScheduleResult)
    private data class PriorityRecord(val key: Key, var priority: Int) {
        class ComparatorImpl : Comparator<PriorityRecord> {
            override fun compare(first: PriorityRecord?, second: PriorityRecord?): Int {
                if (first == null && second == null) {
                    return 0
                }

                if (first == null) {
                    return 1
                }

                if (second == null) {
                    return -1
                }

                // Orders by ascending count, with null records sorted last.
                return first.priority - second.priority
            }

        }
    }
}
