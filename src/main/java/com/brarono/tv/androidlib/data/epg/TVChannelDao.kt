package com.brarono.tv.androidlib.data.epg

import androidx.lifecycle.LiveData

import com.brarono.tv.androidlib.util.livedata.LiveDataManagerDao

@Suppress("MemberVisibilityCanBePrivate")
interface TVChannelDao : LiveDataManagerDao<TVChannel> {
    override fun getAll(): List<TVChannel>

    override fun getAllLiveData(): LiveData<List<TVChannel>?>

    override suspend fun deleteAll()

    override suspend fun replaceAll(data: List<TVChannel>) {
        deleteAll()
        addAll(data)
    }
}
