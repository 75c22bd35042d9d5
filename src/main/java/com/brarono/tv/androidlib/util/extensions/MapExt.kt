/*
 * Copies the map into a new map without its null-keyed entry, keeping iteration order.
 */
package com.brarono.tv.androidlib.util.extensions

fun <K : Any, V> Map<K?, V>.filterKeysNotNull(): Map<K, V> {
    return buildMap<K, V> {
        this@filterKeysNotNull.forEach { (key, value) ->
            key?.let { put(key, value) }
        }
    }
}
