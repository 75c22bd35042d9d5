package be.brarono.models

import com.squareup.moshi.Json

/**
 * Values: PREROLL,POSTROLL,BREAK,NOTSUBSCRIBED
 */

enum class AdvertisementPlayType(val value: kotlin.String) {

    @Json(name = "PREROLL")
    PREROLL("PREROLL"),

    @Json(name = "POSTROLL")
    POSTROLL("POSTROLL"),

    @Json(name = "BREAK")
    BREAK("BREAK"),

    @Json(name = "NOTSUBSCRIBED")
    NOTSUBSCRIBED("NOTSUBSCRIBED");

    /**
     * Override [toString()] to return the value instead of the enum variable name.
     */
    override fun toString(): kotlin.String = value.toString()

    companion object {
        /**
         * Converts the enum to its string value.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if(data is AdvertisementPlayType) "$data" else null

        /**
         * Converts the string value to an enum value.
         */
        fun decode(data: kotlin.Any?): AdvertisementPlayType? {
            // Comparison ignores case, so "break" or "Preroll" decode to BREAK and PREROLL. An
            // unlisted value such as "MIDROLL" returns null instead of throwing, so callers must
            // handle null.
            if (data != null) {
                val str = "$data".lowercase()
                AdvertisementPlayType.values().forEach { value ->
                    if (data == value) return value // Comparing the argument with the enum instance
                    if (str == "$value".lowercase()) return value // Comparing by enum value
                }
            }
            return null
        }
    }
}
