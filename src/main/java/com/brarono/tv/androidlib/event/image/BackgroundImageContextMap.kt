package com.brarono.tv.androidlib.event.image

/**
 * Adds a new entry into the mutable map, using the synchronized method.
 */
internal fun <T> MutableMap<BackgroundImageContext, T>.add(context: BackgroundImageContext, value: T) {
    // put replaces any earlier value under an equal key, so each Context keeps at most one entry.
    synchronized(this) {
        put(context, value)
    }
}

/**
 * Removes a map entry using the supplied value, using the synchronized method.
 */
internal fun <T> MutableMap<BackgroundImageContext, T>.remove(value: T) {
    synchronized(this) {
        // Only the first entry holding this value is removed. The lock is reentrant, so the nested
        // lock in findContextForValue is fine.
        val key = findContextForValue(value)

        if (key != null) {
            // This calls the member remove(key), not this extension, because members win over
            // extensions.
            remove(key)
        }
    }
}

/**
 * Clears all data in the mutable map, using the synchronized method.
 */
internal fun <T> MutableMap<BackgroundImageContext, T>.clear() {
    synchronized(this) {
        // This calls the member clear(), so there is no recursion.
        clear()
    }
}

/**
 * Finds a BackgroundImageContext for a value in the map.
 *
 * @return A BackgroundImageContext or `null`
 */
private fun <T> Map<BackgroundImageContext, T>.findContextForValue(value: T): BackgroundImageContext? {
    synchronized(this) {
        for ((k, v) in this) {
            if (v == value) {
                return k
            }
        }
    }

    return null
}
