/*
 * Room DAO contract used by data managers: synchronous and LiveData reads of all rows, plus
 * suspending bulk insert, delete and replace.
 */
package com.brarono.tv.androidlib.util.livedata

import androidx.lifecycle.LiveData
import androidx.room.Insert

interface LiveDataManagerDao<T> {
    fun getAll(): List<T>?

    fun getAllLiveData(): LiveData<List<T>>

    @Insert
    suspend fun addAll(data: List<T>)

    suspend fun deleteAll()

    suspend fun replaceAll(data: MutableList<T>)
}
