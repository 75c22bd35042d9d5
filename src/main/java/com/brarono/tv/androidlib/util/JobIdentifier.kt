/*
 * Fixed numeric job IDs, also exposed as strings, for two background jobs.
 */
package com.brarono.tv.androidlib.util

enum class JobIdentifier(val value: Int) {
    LOCK_SERVICE(value = 1),
    PREFETCHER(value = 2)
    ;

    val stringRepresentation: String get() = value.toString()
}
