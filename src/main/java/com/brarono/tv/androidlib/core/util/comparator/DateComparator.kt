package com.brarono.tv.androidlib.core.util.comparator

import java.time.Instant

object DateComparator {
    /** Orders the most recent first; a missing date comes last. */
    fun compareRecentToPast(first: Instant?, second: Instant?): Int = when {
        first == second -> 0
        first == null -> 1
        second == null -> -1
        else -> second.compareTo(first)
    }
}
