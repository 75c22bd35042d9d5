/*
 * Holds the loaded list in a MutableLiveData, so observers see every update. It also records
 * whether that list is the empty placeholder stored while logged out.
 */
package com.brarono.tv.androidlib.util.livedata

import androidx.lifecycle.MutableLiveData
import com.brarono.tv.androidlib.cache.CacheTimeout
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class MutableLiveDataManager<T> : LiveDataManager<T>() {
    protected val allData by lazy { MutableLiveData<List<T>?>(null) }
    private val unauthenticatedData = AtomicBoolean(false)

    /**
     * Passing null clears the unauthenticated flag, so a real load replaces the placeholder state.
     */
    public override fun handleAllDataSuccess(data: List<T>) {
        handleAllDataSuccess(data, null)
    }

    private fun handleAllDataSuccess(data: List<T>, unauthenticatedData: Boolean?) {
        // LiveData.value may only be set on the main thread. The steps run in this order so
        // listeners, and any caller they trigger, already see the new data and a valid cache.
        CoroutineScope(Dispatchers.Main).launch {
            allData.value = data
            setUnauthenticatedData(unauthenticatedData)
            cacheUpdated(CacheTimeout.Kind.SUCCESS)
            callSuccessListeners(data)
        }
    }

    /**
     * Stores an empty list flagged as unauthenticated. The base class refetches it once the user
     * logs in.
     */
    fun handleAllDataSuccessUnauthenticated() = handleAllDataSuccess(emptyList(), true)

    override fun getCurrentAllData(): List<T>? = allData.value

    override fun clearCache() {
        // postValue can be called from any thread, but it applies the null later on the main
        // thread.
        allData.postValue(null)
        setUnauthenticatedData(null)
        invalidateCache()
    }

    private fun setUnauthenticatedData(unauthenticatedData: Boolean?) = this.unauthenticatedData.set(unauthenticatedData ?: false)

    override fun isUnauthenticatedData(): Boolean = unauthenticatedData.get()
}
