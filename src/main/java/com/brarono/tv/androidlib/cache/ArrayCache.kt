/*
 * Holds a mutable in-memory list whose freshness is judged by a CacheTimeout. Each instance
 * registers itself in BootstrapUpdateList when constructed and reloads its lifetimes on
 * bootstrapUpdated. setCacheSuccess replaces the items and starts the success lifetime.
 * setCacheError keeps the old items but starts the error lifetime. clearCache empties the items
 * and marks them outdated. Adding or removing single items never touches the clock.
 */
package com.brarono.tv.androidlib.cache

import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdate
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList

abstract class ArrayCache<T> : BootstrapUpdate {

    abstract val cacheTimeoutType: CacheTimeout.CacheType

    // Created on first use: a subclass may initialise cacheTimeoutType only after this constructor ran
    private val cacheTimeout by lazy { CacheTimeout(cacheTimeoutType).also { it.init() } }
    private val cacheItems : MutableList<T> = mutableListOf()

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

    fun clearCache() {
        cacheItems.clear()
        cacheTimeout.reset()
    }

    fun setCacheSuccess(items: List<T>) {
        cacheItems.clear()
        cacheItems.addAll(items)
        cacheTimeout.updated(CacheTimeout.Kind.SUCCESS)
    }

    fun setCacheError() {
        cacheTimeout.updated(CacheTimeout.Kind.ERROR)
    }

    fun addItemToCache(item: T?) {
        if (item == null) return
        cacheItems.add(item)
    }

    fun removeAll(predicate: (T) -> Boolean):Boolean{
        return cacheItems.removeAll(predicate)
    }

    /**
     * Returns the live backing list, not a copy, so readers see later changes.
     */
    val cache: List<T> get() = cacheItems
}
