package com.brarono.tv.androidlib.util.livedata

import androidx.lifecycle.LiveData

interface LiveDataManagerDao<T> {
    fun getAll(): List<T>?

    fun getAllLiveData(): LiveData<List<T>>

    suspend fun addAll(data: List<T?>)

    suspend fun deleteAll()

    suspend fun replaceAll(data: List<T>)
}
