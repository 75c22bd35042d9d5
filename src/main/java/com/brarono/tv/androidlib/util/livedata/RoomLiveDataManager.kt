/*
 * Keeps a Room-backed list of IdentifierData items available as LiveData fed by the DAO query and
 * as an id-keyed map for synchronous lookup. Replacing, clearing and refreshing run on the IO
 * dispatcher under one shared mutex, so these operations never interleave.
 */
package com.brarono.tv.androidlib.util.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.data.util.IdentifierData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Base object for a live data manager
 */
abstract class RoomLiveDataManager<T: IdentifierData>(private val dao: LiveDataManagerDao<T>):
    LiveDataManager<T>() {
    private val dbData by lazy { dao.getAllLiveData() }
    private val _allData by lazy { MediatorLiveData<List<T>>().also { data ->
        var latest = listOf<T>()
        data.addSource(dbData) { latest = it; data.postValue(latest) }
    }}
    protected val allData: LiveData<List<T>> by lazy { _allData }
    private val allDataMap = hashMapOf<String, T>()
    private val mutex = Mutex()

    init {
        // Seeds the map at construction, so getCurrentItem can answer before any LiveData value
        // arrives.
        updateAllDataMap(dao.getAll())
    }

    public override fun handleAllDataSuccess(data: List<T>) {
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                dao.replaceAll(data.toMutableList())
                cacheUpdated(CacheTimeout.Kind.SUCCESS)
                updateAllDataMap(data)
                // Listeners run on Main only after the DAO write and the map update.
                CoroutineScope(Dispatchers.Main).launch { callSuccessListeners(data) }
            }
        }
    }

    open fun refresh() {
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                // Re-posting the current value makes observers fire again without a new query, and
                // posts null if nothing has loaded yet.
                _allData.postValue(_allData.value)
            }
        }
    }

    override fun getCurrentAllData(): List<T>? {
        // Falls back to a map snapshot while the LiveData has no value.
        return allData.value ?: synchronized(allDataMap) { allDataMap.values.toList() }
    }

    protected fun getCurrentItem(id: String?): T? {
        return if (id == null) null else synchronized(allDataMap) { allDataMap[id] }
    }

    override fun clearCache() {
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                invalidateCache()
                dao.deleteAll()
                synchronized(allDataMap) { allDataMap.clear() }
            }
        }
    }

    /**
     * A null list just empties the map, and for duplicate ids the last item wins.
     */
    private fun updateAllDataMap(data: List<T>?) {
        synchronized(allDataMap) {
            allDataMap.clear()
            data?.forEach { allDataMap[it.id] = it }
        }
    }
}
