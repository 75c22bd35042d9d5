/*
 * Lists the eleven asset kinds, each carrying the same string that serves as its Moshi JSON name
 * and as toString output. The companion's encode and decode convert between these enum constants
 * and their text. decode compares in lower case, so any casing of a value resolves to its
 * constant.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class AssetType(val value: String) {
    @Json(name = "VOD")
    VOD("VOD"),
    @Json(name = "PROGRAM")
    PROGRAM("PROGRAM"),
    @Json(name = "SERIES")
    SERIES("SERIES"),
    @Json(name = "CHANNEL")
    CHANNEL("CHANNEL"),
    @Json(name = "SCHEDULE")
    SCHEDULE("SCHEDULE"),
    @Json(name = "RECORDING")
    RECORDING("RECORDING"),
    @Json(name = "ARTICLE")
    ARTICLE("ARTICLE"),
    @Json(name = "BUNDLE")
    BUNDLE("BUNDLE"),
    @Json(name = "PRODUCT")
    PRODUCT("PRODUCT"),
    @Json(name = "SUBSCRIPTION")
    SUBSCRIPTION("SUBSCRIPTION"),
    @Json(name = "PAGE")
    PAGE("PAGE");

    override fun toString(): String {
        return value.toString()
    }

    companion object {
        /**
         * Only an AssetType yields text; any other input, including a String, returns null.
         */
        fun encode(data: Any?): String? {
            return if(data is AssetType) {
                data.toString()
            }else null
        }

        /**
         * The input's toString is lower-cased and compared with each lower-cased value, so "Vod"
         * and "VOD" both give VOD. An AssetType argument is also matched by identity. Null or
         * unknown text returns null.
         */
        fun decode(data: Any?): AssetType? {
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
