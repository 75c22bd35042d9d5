/*
 * Lists the three asset subtypes, each carrying the same string used as its JSON name and returned
 * by toString. encode turns a subtype into that string; decode maps an instance or a
 * case-insensitive string back to a subtype.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class AssetSubType(val value: String) {
    @Json(name = "ASSET")
    ASSET("ASSET"),
    @Json(name = "SEASON")
    SEASON("SEASON"),
    @Json(name = "SERIES")
    SERIES("SERIES");

    override fun toString(): String {
        return value.toString()
    }

    companion object {
        /**
         * Returns null for anything that is not an AssetSubType.
         */
        fun encode(data: Any?): String? {
            return if(data is AssetSubType) {
                data.toString()
            }else null
        }

        /**
         * Matches either the same instance or text equal to a value ignoring case, so "season"
         * gives SEASON. Null or unmatched input gives null.
         */
        fun decode(data: Any?): AssetSubType? {
            if (data != null) {
                val d = data.toString().lowercase()
                for (v in values()) {
                    if (data === v) {
                        return v
                    }
                    val name = v.toString().lowercase()
                    if (d == name) {
                        return v
                    }
                }
            }

            return null
        }
    }
}
