/*
 * Lists the stream options, each carrying its wire string, with helpers that convert between enum
 * values and strings.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class ProposedVodStreamOption(val value: String) {
    @Json(name = "DOWNLOAD")
    DOWNLOAD("DOWNLOAD");

    override fun toString(): String = value

    companion object {
        /**
         * Returns the wire string only for an enum value and null for anything else.
         */
        fun encode(data: Any?): String? = if (data is ProposedVodStreamOption) data.toString() else null

        /**
         * Matches by identity or by case-insensitive string, so "download" gives DOWNLOAD; null or
         * unmatched input gives null.
         */
        fun decode(data: Any?): ProposedVodStreamOption? {
            return data?.let {
                val other = data.toString().lowercase()
                return@let values().firstNotNullOfOrNull {
                    when {
                        data === it -> it
                        other == it.toString().lowercase() -> it
                        else -> null
                    }
                }
            }
        }
    }
}
