/*
 * Enumerates client platforms, each with a JSON name and value equal to its constant name. encode
 * gives the value string, or null for anything that is not a PlatformType. decode matches text
 * case-insensitively and gives null when nothing matches.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class PlatformType(val value: String) {

    @Json(name = "IOS")
    IOS("IOS"),

    @Json(name = "ANDROID")
    ANDROID("ANDROID"),

    @Json(name = "WEB")
    WEB("WEB"),

    @Json(name = "STB")
    STB("STB"),

    @Json(name = "CHROMECAST")
    CHROMECAST("CHROMECAST"),

    @Json(name = "ANDROIDTV")
    ANDROIDTV("ANDROIDTV"),

    @Json(name = "ANDROIDTV_STB")
    ANDROIDTV_STB("ANDROIDTV_STB"),

    @Json(name = "TVOS")
    TVOS("TVOS"),

    @Json(name = "SMARTTV_TIZEN")
    SMARTTV_TIZEN("SMARTTV_TIZEN"),

    @Json(name = "SMARTTV_WEBOS")
    SMARTTV_WEBOS("SMARTTV_WEBOS");

    override fun toString(): String = value.toString()

    companion object {
        fun encode(data: Any?): String? {
            return if (data is PlatformType) data.toString() else null
        }

        fun decode(data: Any?): PlatformType? {
            return if (data == null) {
                null
            } else {
                // "androidtv_stb" matches only ANDROIDTV_STB, because the whole lowercased string
                // must be equal, not just its start.
                val dataValue = data.toString().lowercase()
                PlatformType.values()
                    .firstOrNull {
                        data == it || dataValue == it.toString().lowercase()
                    }
            }
        }
    }

}
