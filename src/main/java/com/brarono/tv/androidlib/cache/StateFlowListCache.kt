/*
 * Keeps items and freshness like a list cache, but holds the items in a MutableStateFlow, so
 * collectors of cache get each new list. The instance registers itself in BootstrapUpdateList when
 * constructed, and every change assigns a new list rather than mutating the current one.
 * setCacheError both starts the error lifetime and empties the items.
 */
package com.brarono.tv.androidlib.cache

import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdate
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class StateFlowListCache<T> : BootstrapUpdate {

    abstract val cacheTimeoutType: CacheTimeout.CacheType

    // Created on first use: a subclass may initialise cacheTimeoutType only after this constructor ran
    private val cacheTimeout by lazy { CacheTimeout(cacheTimeoutType).also { it.init() } }
    private val cacheItems : MutableStateFlow<List<T>> = MutableStateFlow(emptyList())

    init {
        initCache()
    }
    private fun initCache() {
        BootstrapUpdateList.add(this)
    }
    override fun bootstrapUpdated() {
        cacheTimeout.updateTimeouts()
    }

    fun isCacheValid(): Boolean = cacheTimeout.isValid

    val cache: StateFlow<List<T>> get() = cacheItems.asStateFlow()

    fun clearCache() {
        cacheItems.value = emptyList()
        cacheTimeout.reset()
    }

    fun setCacheSuccess(items: List<T>) {
        // StateFlow skips emitting a list equal to the current one, but the success stamp is still
        // taken.
        cacheItems.value = items
        cacheTimeout.updated(CacheTimeout.Kind.SUCCESS)
    }

    fun setCacheError() {
        cacheTimeout.updated(CacheTimeout.Kind.ERROR)
        cacheItems.value = emptyList()
    }

    fun addItemToCache(item: T?) {
        if (item == null) return
        cacheItems.value += item
    }

    fun removeAll(predicate: (T) -> Boolean) {
        // Keeps the items the predicate rejects; unlike a Boolean-returning removeAll, it does not
        // report whether anything was removed.
        cacheItems.value = cacheItems.value.filter{ !predicate(it) }
    }
}
