/*
 * Lists device kinds, each serialized by Moshi under its own name, and offers loose conversion to
 * and from plain values.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class DeviceType(val value: String) {
    @Json(name = "IPHONE") IPHONE("IPHONE"),
    @Json(name = "IPAD") IPAD("IPAD"),
    @Json(name = "ANDROID_PHONE") ANDROID_PHONE("ANDROID_PHONE"),
    @Json(name = "ANDROID_TABLET") ANDROID_TABLET("ANDROID_TABLET"),
    @Json(name = "ANDROID_TV") ANDROID_TV("ANDROID_TV"),
    @Json(name = "ANDROID_TV_STB") ANDROID_TV_STB("ANDROID_TV_STB"),
    @Json(name = "APPLE_TV") APPLE_TV("APPLE_TV"),
    @Json(name = "STB") STB("STB"),
    @Json(name = "WEB") WEB("WEB"),
    @Json(name = "CHROMECAST") CHROMECAST("CHROMECAST"),
    @Json(name = "SMARTTV_TIZEN") SMARTTV_TIZEN("SMARTTV_TIZEN"),
    @Json(name = "SMARTTV_WEBOS") SMARTTV_WEBOS("SMARTTV_WEBOS");

    override fun toString(): String = value

    companion object {
        /**
         * Returns the constant's text for a DeviceType and null for anything else.
         */
        fun encode(data: Any?): String? = if (data is DeviceType) "$data" else null

        /**
         * Matches either the enum itself or its text case-insensitively, so "android_tv" yields
         * ANDROID_TV; null or unmatched input yields null.
         */
        fun decode(data: Any?): DeviceType? {
            val typeAsString = data?.toString()?.lowercase()
            return values().firstOrNull {
                data == it || typeAsString == it.toString().lowercase()
            }
        }
    }
}
