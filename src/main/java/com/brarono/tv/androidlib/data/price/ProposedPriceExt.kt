/*
 * Converts a price's validity in seconds to whole hours and to a translated duration label.
 */
package com.brarono.tv.androidlib.data.price

import be.brarono.models.ProposedPrice

import com.brarono.tv.androidlib.core.util.translation.Translation

import java.time.Duration

/**
 * toHours truncates, so 5400 seconds gives 1 and 3599 gives 0, which validityUi turns into an
 * empty string.
 */
val ProposedPrice.validityInHours: Int get() =
        Duration.ofSeconds(validity.toLong()).toHours().toInt()

val ProposedPrice.validityUi: String get() =
        validityInHours.let {
            when {
                it <= 0 -> ""
                it == 1 -> Translation.timeDuration1Hour(validityInHours)
                else -> Translation.timeDurationHours(validityInHours)
            }
        }
