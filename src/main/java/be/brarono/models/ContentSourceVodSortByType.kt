/*
 * Names the two VOD sort criteria, TITLE and EPISODE. encode yields a string only for an instance
 * of this enum, and decode finds a constant by its value, ignoring case.
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.util.Locale

/**
 * Criteria by which the content can be sorted.
 */
enum class ContentSourceVodSortByType(val value: String) {
    @Json(name = "TITLE")
    TITLE("TITLE"),

    @Json(name = "EPISODE")
    EPISODE("EPISODE"),

    ;

    override fun toString() = value

    companion object {
        fun encode(data: Any?): String? = (data as? ContentSourceVodSortByType)?.toString()

        /**
         * Only toString is used, so a non-string such as a StringBuilder holding "Title" also
         * matches.
         */
        fun decode(data: Any?): ContentSourceVodSortByType? {
            if (data == null) return null
            val name = data.toString().toLowerCase(Locale.ROOT)
            return values().find { data === it || name == it.toString().toLowerCase(Locale.ROOT) }
        }
    }
}
