/*
 * Layout types for containers, each carrying its wire string. Moshi reads and writes the @Json
 * names, while decode matches any value case-insensitively.
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.util.Locale

enum class RibbonContainerType(val value: String) {
    @Json(name = "PORTRAIT") PORTRAIT("PORTRAIT"),
    @Json(name = "LANDSCAPE") LANDSCAPE("LANDSCAPE");

    override fun toString(): String = value

    companion object {
        fun encode(data: Any?): String? = if (data is RibbonContainerType) data.toString() else null

        fun decode(data: Any?): RibbonContainerType? {
            if (data == null) {
                return null
            }

            val value = data.toString().toLowerCase(Locale.ROOT)
            // Matches either the constant itself or its lowercased name, so decode("portrait")
            // returns PORTRAIT, and an unmatched value returns null.
            return values().filter { data == it || value == it.toString().toLowerCase(Locale.ROOT) }.getOrNull(0)
        }
    }
}
