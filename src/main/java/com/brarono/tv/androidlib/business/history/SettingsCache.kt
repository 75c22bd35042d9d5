package com.brarono.tv.androidlib.business.history

import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.data.history.SettingsElement

/**
 * A null cachedResponse means no settings are cached yet.
 */
class SettingsCache {

    /**
     * The Cache time-out of this cache.
     */
    var cacheTimeout = CacheTimeout(CacheTimeout.CacheType.SETTING)
    /**
     * The cached response.
     */
    var cachedResponse: List<SettingsElement>? = null


}
