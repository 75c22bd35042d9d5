package com.brarono.andrometv.view.common.util

import be.brarono.models.AssetType

/**
 * The stack of opened detail pages, each kept with the asset it shows.
 * It holds at most [maxSize] pages: [removeIfOverflows] hands back the oldest one above that.
 */
class DetailStack<T>(private val maxSize: Int = DEFAULT_MAX_SIZE) {

    private class Entry<T>(val assetType: AssetType, val assetId: String, val item: T)

    private val entries = ArrayDeque<Entry<T>>()

    fun push(assetType: AssetType, assetId: String, item: T) {
        entries.addLast(Entry(assetType, assetId, item))
    }

    fun pop(): T? = entries.removeLastOrNull()?.item

    fun peek(): T? = entries.lastOrNull()?.item

    fun isEmpty(): Boolean = entries.isEmpty()

    /** True when the top page shows the asset [assetType]/[assetId]. */
    fun hasTop(assetType: AssetType, assetId: String): Boolean =
        entries.lastOrNull()?.let { it.assetType == assetType && it.assetId == assetId } ?: false

    /** Removes and returns the oldest page when the stack holds more than [maxSize] pages. */
    fun removeIfOverflows(): T? = if (entries.size > maxSize) entries.removeFirst().item else null

    companion object {
        const val DEFAULT_MAX_SIZE = 5
    }
}
