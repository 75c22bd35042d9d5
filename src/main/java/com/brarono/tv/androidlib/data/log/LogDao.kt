/*
 * Room DAO for the log store: current events and failed batches are kept per Environment, plus
 * analytics settings split by an anonymous flag.
 */
package com.brarono.tv.androidlib.data.log

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.brarono.tv.androidlib.data.librarysettings.Environment

@Dao
interface LogDao {

    /**
     * REPLACE means a row with an existing primary key overwrites the stored one instead of
     * raising a conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addEvent(event: LogEventJson)

    @Delete
    suspend fun delete(event: LogEventJson)

    @Delete
    suspend fun delete(batch: LogEventBatch)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addAnalyticsSetting(element: List<AnalyticsElement>)

    /**
     * Without an argument this clears only the non-anonymous settings; anonymous ones need
     * anonymous = true.
     */
    @Query("delete from analytics where anonymous = :anonymous")
    suspend fun deleteAnalyticsSettings(anonymous: Boolean = false)

    @Query("select * from analytics where anonymous = :anonymous")
    suspend fun getAnalyticsSettings(anonymous: Boolean = false): List<AnalyticsElement>


    // current events

    @Query("delete from current where environment = :environment")
    suspend fun deleteCurrentEvents(environment: Environment)

    @Query("select * from current where environment = :environment")
    suspend fun getCurrentEvents(environment: Environment): List<LogEventJson>


    // batch failed events

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addFailedBatch(batch: LogEventBatch)

    /**
     * Clears every failed batch for one environment in a single statement, unlike delete(batch).
     */
    @Query("delete from failed_events where environment = :environment")
    suspend fun deleteFailedEvents(environment: Environment)

    @Query("select * from failed_events where environment = :environment")
    suspend fun getFailedEvents(environment: Environment): List<LogEventBatch>

}
