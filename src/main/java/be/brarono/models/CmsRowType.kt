/*
 * Maps the three row kinds to their wire strings. Moshi uses the @Json names, while encode and
 * decode convert by hand and match names regardless of case.
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.util.Locale

/**
 * The possible types to which a row may belong to
 */
enum class CmsRowType(val value: String) {
    @Json(name = "BANNER")
    BANNER("BANNER"),

    @Json(name = "RIBBON")
    RIBBON("RIBBON"),

    @Json(name = "GRID")
    GRID("GRID"),

    ;

    override fun toString() = value

    companion object {
        fun encode(data: Any?): String? = (data as? CmsRowType)?.toString()

        /**
         * Returns null for null or unmatched input, so "grid" and "Grid" both give GRID.
         */
        fun decode(data: Any?): CmsRowType? {
            if (data == null) return null
            val name = data.toString().toLowerCase(Locale.ROOT)
            return values().find { data === it || name == it.toString().toLowerCase(Locale.ROOT) }
        }
    }
}
