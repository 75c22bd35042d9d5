/*
 * Enumerates three focus values, each serialized by Moshi and printed by toString as the same
 * upper-case string.
 */
package be.brarono.models

import com.squareup.moshi.Json

import java.util.Locale

enum class FocusType(val value: String) {
    @Json(name = "ANY") ANY("ANY"), @Json(name = "FUTURE") FUTURE("FUTURE"), @Json(name = "PAST") PAST("PAST");

    override fun toString(): String = value.toString()

    companion object {
        // Only a FocusType yields a string, so FUTURE gives FUTURE; any other input, including a
        // plain string, returns null.
        fun encode(data: Any?): String? {
            return if (data is FocusType) {
                return data.toString()
            } else {
                null
            }
        }

        // Returns the first entry that is the given object or whose name matches it case-insensitively.
        fun decode(data: Any?): FocusType? {
            // Matching goes through toString, so decode("past") returns PAST and decode(null)
            // returns null.
            if (data != null) {
                val lowerData = data.toString().lowercase(Locale.ROOT)
                for (item in values()) {
                    if (data === item || lowerData == item.toString().lowercase(Locale.ROOT)) {
                        return item
                    }
                }
            }
            return null
        }
    }

}
