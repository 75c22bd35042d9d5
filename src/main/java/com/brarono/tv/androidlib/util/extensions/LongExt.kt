package com.brarono.tv.androidlib.util.extensions

import java.time.Duration

/**
 * A null value gives 0L.
 */
fun Long?.orZero() = this ?: 0L

// Use with caution, the returned duration has milliseconds as its smallest unit!
fun Long.toDurationMs(): Duration = Duration.ofMillis(this)

val Duration.isNegativeOrZero: Boolean
    get() = isNegative || isZero
