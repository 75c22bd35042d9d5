/*
 * Stores prefetched channel schedules in a Room database and reads them back as ScheduleResult
 * values through two adapters. Every operation first suspends on deferredDatabase, which the init
 * block hands to a coroutine launched in GlobalScope. Saving writes the channel schedule row
 * before its series, seasons, programs and schedules. removeOld deletes old channel schedules and
 * then calls deleteUnused on programs, seasons and series.
 */
package com.brarono.tv.androidlib.workers.epg.store.room

import com.brarono.tv.androidlib.workers.epg.ScheduleResult
import com.brarono.tv.androidlib.workers.epg.store.SafeAccessScheduleStore
import com.brarono.tv.androidlib.workers.epg.store.room.adapters.ChannelScheduleAdapter
import com.brarono.tv.androidlib.workers.epg.store.room.adapters.ScheduleResultAdapter
import com.brarono.tv.util.log.Log
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.time.Instant

/**
 * Keeps the loaded schedules in the prefetcher database, so they outlive the process.
 * Calls wait until the database has been initialised ([PrefetcherDatabase.Provider.initialize]).
 */
class RoomScheduleStore : SafeAccessScheduleStore() {

    private val deferredDatabase = CompletableDeferred<PrefetcherDatabase>()
    private val channelScheduleAdapter = ChannelScheduleAdapter()
    private val scheduleResultAdapter = ScheduleResultAdapter()

    init {
        @OptIn(DelicateCoroutinesApi::class)
        GlobalScope.launch(block = RoomScheduleStoreGetDatabaseClosure3(deferredDatabase))
    }

    private companion object {
        const val TAG = "RoomScheduleStore"
    }

    /**
     * Suspends until deferredDatabase is completed; if it never is, every read, save and removal
     * stays suspended.
     */
    private suspend fun database(): PrefetcherDatabase = deferredDatabase.await()

    override suspend fun get(channelId: String, from: Instant, until: Instant): ScheduleResult? {
        val db = database()
        // Returns null when the DAO finds no channel schedule for this channel and range;
        // otherwise its schedules are loaded by its id.
        val channelSchedule = db.channelScheduleDao().get(channelId, from, until) ?: return null
        return scheduleResultAdapter.adapt(channelSchedule to db.scheduleDao().getAll(channelSchedule.id))
    }

    override suspend fun getAll(): List<ScheduleResult> {
        val db = database()
        val channelSchedules = db.channelScheduleDao().getAll()
        // One query fetches the schedules of all channel schedules, grouped by owner id. A channel
        // schedule with no rows gets an empty list: with ids 1 and 2 and rows only for 1, id 2
        // gets an empty list.
        val results = db.scheduleDao().getAll(channelSchedules.map { it.id })
            .groupBy { it.schedule.channelScheduleId }
        return channelSchedules.map { scheduleResultAdapter.adapt(it to (results[it.id] ?: emptyList())) }
    }

    override fun save(schedule: ScheduleResult) = save(listOf(schedule))

    override fun save(schedules: List<ScheduleResult>) {
        accessSafe {
            val db = database()
            // Each result has its own try, so one that fails is logged and the rest are still
            // saved.
            schedules.forEach { result ->
                try {
                    val channelSchedule = channelScheduleAdapter.adapt(result)
                    // The id returned by the upsert is set on channelSchedule before the dependent
                    // rows are written.
                    channelSchedule.set(db.channelScheduleDao().upsert(channelSchedule).id)
                    db.seriesDao().upsertAll(channelSchedule.series)
                    db.seasonDao().upsertAll(channelSchedule.seasons)
                    db.programDao().upsertAll(channelSchedule.programs)
                    db.scheduleDao().upsertAll(channelSchedule.schedules)
                } catch (e: Exception) {
                    // a schedule that cannot be kept is loaded again next time
                    Log.e(TAG, "Could not store the schedule of ${result.channelId}: $e")
                }
            }
        }
    }

    override suspend fun removeOld(time: Instant) {
        val db = database()
        db.channelScheduleDao().deleteOlderThan(time)
        db.programDao().deleteUnused()
        db.seasonDao().deleteUnused()
        db.seriesDao().deleteUnused()
    }
}
