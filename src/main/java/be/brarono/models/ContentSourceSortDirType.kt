/*
 * Defines two sort directions with wire strings. toString returns value, so encode, decode and
 * string templates all see "ASC" or "DESC".
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.util.Locale

/**
 * Direction in which the content can be sorted.
 */
enum class ContentSourceSortDirType(val value: String) {
    @Json(name = "ASC")
    ASC("ASC"),

    @Json(name = "DESC")
    DESC("DESC"),

    ;

    override fun toString() = value

    companion object {
        fun encode(data: Any?): String? = (data as? ContentSourceSortDirType)?.toString()

        /**
         * Locale.ROOT keeps the lowercasing independent of the device locale; "desc" gives DESC.
         */
        fun decode(data: Any?): ContentSourceSortDirType? {
            if (data == null) return null
            val name = data.toString().toLowerCase(Locale.ROOT)
            return values().find { data === it || name == it.toString().toLowerCase(Locale.ROOT) }
        }
    }
}
