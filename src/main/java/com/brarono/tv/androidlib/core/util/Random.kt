/*
 * Returns a start value plus a random offset from a SecureRandom, so the result lies between start
 * and start plus the period.
 */
package com.brarono.tv.androidlib.core.util

import java.security.SecureRandom

import kotlin.math.roundToInt
import kotlin.math.roundToLong

object Random {
    private val random = SecureRandom()

    private fun getRandomNumber(max: Int): Double {
        return random.nextDouble() * max
    }

    private fun getRandomNumber(max: Long): Long {
        return (random.nextDouble() * max).roundToLong()
    }

    fun getRandomStartingFrom(start: Int, randomPeriod: Int): Int {
        // The product is rounded, so start 10 with period 5 and a draw of 0.95 gives 4.75, which
        // becomes 5, for a result of 15.
        return start + getRandomNumber(randomPeriod).roundToInt()
    }

    fun getRandomStartingFrom(start: Long, randomPeriod: Long): Long {
        return start + getRandomNumber(randomPeriod)
    }
}
