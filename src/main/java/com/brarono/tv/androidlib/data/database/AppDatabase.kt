/*
 * Declares the Room database at schema version 1 with six entity tables, applying Converters
 * database-wide so non-primitive fields become column values; Room generates the concrete class
 * and each DAO accessor's body.
 */
package com.brarono.tv.androidlib.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.brarono.tv.androidlib.data.epg.TVChannelDao
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.history.ReminderDao
import com.brarono.tv.androidlib.data.log.LogDao
import com.brarono.tv.androidlib.data.log.LogEventBatch
import com.brarono.tv.androidlib.data.log.LogEventJson
import com.brarono.tv.androidlib.data.stb.STBDao
import com.brarono.tv.androidlib.data.stb.STB

/**
 * Changing version needs a matching migration; exportSchema makes Room write the schema as JSON at
 * build time.
 */
@Database(
    version = 1,
    entities = [
        AnalyticsElement::class,
        LogEventBatch::class,
        LogEventJson::class,
        Reminder::class,
        STB::class,
        TVChannel::class,
    ],
    exportSchema = true,
)
@TypeConverters(value = [Converters::class])
abstract class AppDatabase : RoomDatabase() {
    abstract fun logDao(): LogDao
    abstract fun reminderDao(): ReminderDao
    abstract fun stbDao(): STBDao
    abstract fun tvChannelDao(): TVChannelDao
}
