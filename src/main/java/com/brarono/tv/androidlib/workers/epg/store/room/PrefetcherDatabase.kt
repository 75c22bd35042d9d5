/*
 * Defines the Room database behind the EPG prefetch store, with five entity tables, their column
 * converters and one DAO accessor per table, and keeps a single shared instance in Provider. The
 * instance is created by the first provide(context) or initialize(context) call, both of which go
 * through Builder. provide(completion) hands the instance to a callback, at once if it exists or
 * later, once one of those two calls creates it. The Provider methods that touch the instance and
 * the callback queue are synchronized on the object, so they stay consistent across threads.
 */
package com.brarono.tv.androidlib.workers.epg.store.room

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.brarono.tv.androidlib.workers.epg.store.room.dao.ChannelScheduleDao
import com.brarono.tv.androidlib.workers.epg.store.room.dao.ProgramDao
import com.brarono.tv.androidlib.workers.epg.store.room.dao.ScheduleDao
import com.brarono.tv.androidlib.workers.epg.store.room.dao.SeasonDao
import com.brarono.tv.androidlib.workers.epg.store.room.dao.SeriesDao
import com.brarono.tv.androidlib.workers.epg.store.room.entities.ChannelSchedule
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Program
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Schedule
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Season
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Series

/**
 * Schema version is 1 and is not exported; a change to any entity needs a version bump, and with
 * no migrations registered the builder's destructive fallback then drops the cached tables.
 */
@Database(
    entities = [
        Program::class,
        Season::class,
        Series::class,
        Schedule::class,
        ChannelSchedule::class,
    ],
    version = 1,
    exportSchema = false,
)
/**
 * Room applies these converters to entity fields whose types it cannot store in a column directly.
 */
@TypeConverters(
    TimeSpanConverter::class,
    CreditsConverter::class,
    ParentalRatingListConverter::class,
    StringListConverter::class,
    AccessibilityOptionListConverter::class
)
abstract class PrefetcherDatabase : RoomDatabase() {

    abstract fun programDao(): ProgramDao
    abstract fun seasonDao(): SeasonDao
    abstract fun seriesDao(): SeriesDao
    abstract fun scheduleDao(): ScheduleDao
    abstract fun channelScheduleDao(): ChannelScheduleDao

    object Provider {
        /**
         * Stays null until the first context-taking call creates the database; nothing here sets
         * it back to null.
         */
        private var db: PrefetcherDatabase? = null
        /**
         * Callbacks registered before the database exists; each one runs once and is then removed.
         */
        private var completions: MutableList<(PrefetcherDatabase) -> Unit> = mutableListOf()

        /**
         * When the instance exists, the callback runs on the calling thread while the Provider
         * lock is held, so a slow callback delays every other Provider call.
         */
        @Synchronized
        fun provide(completion: (PrefetcherDatabase) -> Unit) {
            if (db != null) {
                completion(db!!)
            } else {
                completions.add(completion)
            }
        }

        /**
         * The context is used only on the first call; later calls return the stored instance and
         * ignore it. Queued callbacks run before this returns.
         */
        @Synchronized
        fun provide(context: Context): PrefetcherDatabase {
            val current = db

            if (current != null) {
                return current
            }

            val instance = createDatabase(context)

            db = instance

            runCompletions(instance)

            return instance
        }

        /**
         * Does the same work as provide(context) without returning the instance, and does nothing
         * when one already exists.
         */
        @Synchronized
        fun initialize(context: Context) {
            if (db != null) return

            val instance = createDatabase(context)

            db = instance

            runCompletions(instance)
        }

        /**
         * Called only from synchronized methods, after db is set, so a callback queued
         * concurrently cannot be missed or run twice.
         */
        private fun runCompletions(database: PrefetcherDatabase) {
            for (completion in completions) {
                completion(database)
            }
            completions.clear()
        }

        private fun createDatabase(context: Context): PrefetcherDatabase =
            Builder()
                .set(context)
                .build()
    }

    class Builder {
        private var context: Context? = null
        /**
         * Fixed file name, so every Builder opens the same on-disk database.
         */
        private val name: String = "brarono_epg_schedules"

        fun set(context: Context): Builder {
            this.context = context
            return this
        }

        fun build(): PrefetcherDatabase {
            // build fails with IllegalArgumentException if set(context) was never called.
            val context = this.context ?: throw IllegalArgumentException(
                "Cannot provide null context for the database."
            )
            // The application context is used so that the long-lived instance held by Provider
            // does not keep the caller's Activity or Service alive.
            val applicationContext: Context = context.applicationContext

            // With no migrations registered, Room recreates the tables on a version change,
            // discarding cached schedules instead of failing to open.
            return Room
                .databaseBuilder(applicationContext, PrefetcherDatabase::class.java, name)
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
