/*
 * Holds the single AppDatabase instance for the process, built lazily on first request.
 */
package com.brarono.tv.androidlib.data.database

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

import com.brarono.tv.androidlib.core.util.ApplicationContextProvider

object DatabaseManager {
    private const val databaseName = "brarono"

    private var db: AppDatabase? = null

    @Synchronized
    fun initDatabase(context: Context) {
        if (db != null) {
            return
        }

        // Without registered migrations, a version change makes the destructive fallback drop and
        // recreate all tables, losing stored data.
        db = context
            .let { Room.databaseBuilder(it, AppDatabase::class.java, databaseName) }
            .addMigrations()
            .addFallbacks()
            .allowMainThreadQueries()
            .build()
    }

    fun getDatabase(): AppDatabase {
        if (null == db) {
            // Throws NullPointerException if ApplicationContextProvider has no context yet.
            initDatabase(ApplicationContextProvider.context!!)
        }
        return db!!
    }

    private fun RoomDatabase.Builder<AppDatabase>.addFallbacks(): RoomDatabase.Builder<AppDatabase> {
        return this.fallbackToDestructiveMigration()
    }

    private fun RoomDatabase.Builder<AppDatabase>.addMigrations(): RoomDatabase.Builder<AppDatabase> {
        // In case one should be added here
        return this
    }
}
