/*
 * Names the three kinds of subscription, each with a lowercase wire string that Moshi uses through
 * @Json and that toString returns; the companion converts between the enum and loose values.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class SubscriptionType(val value: String) {
    @Json(name = "program") PROGRAM("program"),
    @Json(name = "season") SEASON("season"),
    @Json(name = "series") SERIES("series");

    override fun toString(): String {
        return value.toString()
    }

    companion object {
        /**
         * Only an enum constant yields a string, so SEASON becomes "season"; any other input,
         * including the string "season", gives null.
         */
        fun encode(data: Any?): String? {
            return if (data is SubscriptionType) {
                data.toString()
            } else {
                null
            }
        }

        fun decode(data: Any?): SubscriptionType? {
            if (data != null) {
                val lowerData = data.toString().lowercase()
                for (v in values()) {
                    // An enum constant matches itself here; other input matches when its
                    // lowercased toString equals the value, so "Series" decodes to SERIES, and
                    // anything unmatched falls through to null.
                    if (data == v) {
                        return v
                    }

                    val lowerV = v.toString().lowercase()
                    if (lowerData == lowerV) {
                        return v
                    }
                }
            }

            return null
        }
    }
}
