/*
 * Lists row display flags whose JSON names and string values match the constant names, with
 * helpers that map any object to and from a constant through that string.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class RowProperty(val value: String) {
    @Json(name = "SHOWPROGRESS")
    SHOWPROGRESS("SHOWPROGRESS"),

    @Json(name = "FOCUS_PAST")
    FOCUS_PAST("FOCUS_PAST"),

    @Json(name = "FOCUS_FUTURE")
    FOCUS_FUTURE("FOCUS_FUTURE"),

    @Json(name = "USE_BEST_SCHEDULE")
    USE_BEST_SCHEDULE("USE_BEST_SCHEDULE"),

    @Json(name = "SHOW_SCHEDULE_INFO")
    SHOW_SCHEDULE_INFO("SHOW_SCHEDULE_INFO"),

    @Json(name = "SHOW_EPISODE_INFO")
    SHOW_EPISODE_INFO("SHOW_EPISODE_INFO"),

    @Json(name = "HIDE_MINI_DETAIL")
    HIDE_MINI_DETAIL("HIDE_MINI_DETAIL"),

    @Json(name = "HIDE_INFO")
    HIDE_INFO("HIDE_INFO"),

    @Json(name = "LIVE_THUMBNAIL")
    LIVE_THUMBNAIL("LIVE_THUMBNAIL")

    ;

    override fun toString() : String {
        return value.toString()
    }

    companion object {
        /**
         * Only RowProperty instances encode to their value; any other input, including null, gives
         * null.
         */
        fun encode(data: Any?): String? {
            return if (data is RowProperty) data.toString() else null
        }

        fun decode(data: Any?): RowProperty? {
            // Matching ignores case, so decode("focus_past") returns FOCUS_PAST, while null or an
            // unmatched string returns null.
            val value = data?.toString()?.lowercase()
            for(enum in RowProperty.values()) {
                if(data === enum) return enum
                if(value == enum.toString().lowercase()) return enum
            }
            return null
        }
    }
}
