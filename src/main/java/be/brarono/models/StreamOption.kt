/*
 * Lists two stream options whose JSON names and string values equal their constant names, with
 * helpers that turn a constant into its string and a value back into a constant.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class StreamOption(val value: String) {
    @Json(name = "RESUME_FROM_LIVE")
    RESUME_FROM_LIVE("RESUME_FROM_LIVE"),

    @Json(name = "AIRPLAY_ACTIVE")
    AIRPLAY_ACTIVE("AIRPLAY_ACTIVE");

    override fun toString(): String {
        return value.toString()
    }

    companion object {
        /**
         * Returns null for anything that is not a StreamOption, including a plain string.
         */
        fun encode(`data`: Any?): String? {
            return if (data is StreamOption) {
                data.toString()
            } else {
                null
            }
        }

        fun decode(`data`: Any?): StreamOption? {
            if (data != null) {
                // Matching is case-insensitive against value, so "resume_from_live" decodes to
                // RESUME_FROM_LIVE; any other input, including null, returns null.
                val input = data.toString().lowercase()
                for (v in StreamOption.values()) {
                    if (data === v) {
                        return v
                    }
                    val value = v.toString().lowercase()
                    if (input == value) {
                        return v
                    }
                }
            }
            return null
        }
    }
}
