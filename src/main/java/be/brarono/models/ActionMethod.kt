package be.brarono.models

import com.squareup.moshi.Json

/**
 * Values: DETAIL,PLAY,PLAY_TRAILER
 */

enum class ActionMethod(val value: kotlin.String) {

    @Json(name = "DETAIL")
    DETAIL("DETAIL"),

    @Json(name = "PLAY")
    PLAY("PLAY"),

    @Json(name = "PLAY_TRAILER")
    PLAY_TRAILER("PLAY_TRAILER");

    /**
     * Override [toString()] to return the value instead of the enum variable name.
     */
    override fun toString(): kotlin.String = value.toString()

    companion object {
        /**
         * Converts the enum to its string value.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if(data is ActionMethod) "$data" else null

        /**
         * Converts the string value to an enum value.
         */
        fun decode(data: kotlin.Any?): ActionMethod? {
            // Matching ignores case, so "play" and "Play" both give PLAY. Text such as "PLAY
            // TRAILER" with a space matches nothing and yields null.
            if (data != null) {
                val str = "$data".lowercase()
                ActionMethod.values().forEach { value ->
                    if (data == value) return value // Comparing the argument with the enum instance
                    if (str == "$value".lowercase()) return value // Comparing by enum value
                }
            }
            return null
        }
    }
}
