/*
 * Gives Room access to the whole `TVChannel` table for the live-data manager: read every row,
 * observe them, delete all, or replace all at once.
 */
package com.brarono.tv.androidlib.data.epg

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import com.brarono.tv.androidlib.util.livedata.LiveDataManagerDao

@Suppress("MemberVisibilityCanBePrivate")
@Dao
interface TVChannelDao : LiveDataManagerDao<TVChannel> {
    @Query("SELECT * FROM tvchannel")
    override fun getAll(): List<TVChannel>

    @Query("SELECT * FROM tvchannel")
    override fun getAllLiveData(): LiveData<List<TVChannel>>

    @Query("DELETE FROM tvchannel")
    override suspend fun deleteAll()

    @Transaction
    override suspend fun replaceAll(data: MutableList<TVChannel>) {
        deleteAll()
        addAll(data)
    }
}
