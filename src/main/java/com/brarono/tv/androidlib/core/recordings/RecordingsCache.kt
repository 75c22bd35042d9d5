/*
 * Holds one recordings list response in memory, with its ETag and a CacheTimeout created for the
 * RECORDING cache type.
 */
package com.brarono.tv.androidlib.core.recordings

import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.data.recording.RecordingList

/**
 * Used to store Recordings data
 */
internal class RecordingsCache {
    var cachedResponse: RecordingList? = null
    var eTag: String? = null
    var cacheTimeout: CacheTimeout = CacheTimeout(CacheTimeout.CacheType.RECORDING)
}
