/*
 * Names the advertisement play positions, and each one's string value is what toString returns.
 */
package com.brarono.tv.androidlib.data.advertisement

import be.brarono.models.AdvertisementPlayType

enum class AdvertisementType(val value: String) {
    PREROLL("PREROLL"),
    BREAK("BREAK"),
    POSTROLL("POSTROLL"),
    NOTSUBSCRIBED("NOTSUBSCRIBED"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value

    companion object {
        /**
         * valueOf matches constant names, which equal the values here, and it throws
         * IllegalArgumentException when nothing matches.
         */
        fun fromAdvertisementPlayType(type: AdvertisementPlayType): AdvertisementType = valueOf(type.value)
    }
}
