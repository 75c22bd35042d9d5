/*
 * Defines the single sort criterion for channel lineups, SCHEDULE. encode and decode convert
 * between it and its string, giving null for other input.
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.util.Locale

/**
 * Criteria by which the content can be sorted.
 */
enum class ContentSourceChannelLineupSortByType(val value: String) {
    @Json(name = "SCHEDULE")
    SCHEDULE("SCHEDULE"),

    ;

    override fun toString() = value

    companion object {
        fun encode(data: Any?): String? = (data as? ContentSourceChannelLineupSortByType)?.toString()

        /**
         * Accepts the constant itself or any object whose toString is "schedule" in any letter
         * case.
         */
        fun decode(data: Any?): ContentSourceChannelLineupSortByType? {
            if (data == null) return null
            val name = data.toString().toLowerCase(Locale.ROOT)
            return values().find { data === it || name == it.toString().toLowerCase(Locale.ROOT) }
        }
    }
}
