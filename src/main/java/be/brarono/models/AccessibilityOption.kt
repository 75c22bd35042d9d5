package be.brarono.models

import com.squareup.moshi.Json

/**
 * Values: SUBTITLES,AUDIO_DESCRIPTION,SIGN_LANGUAGE
 */

enum class AccessibilityOption(val value: kotlin.String) {

    @Json(name = "SUBTITLES")
    SUBTITLES("SUBTITLES"),

    @Json(name = "AUDIO_DESCRIPTION")
    AUDIO_DESCRIPTION("AUDIO_DESCRIPTION"),

    @Json(name = "SIGN_LANGUAGE")
    SIGN_LANGUAGE("SIGN_LANGUAGE");

    /**
     * Override [toString()] to return the value instead of the enum variable name.
     */
    override fun toString(): kotlin.String = value.toString()

    companion object {
        /**
         * Converts the enum to its string value.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if(data is AccessibilityOption) "$data" else null

        /**
         * Converts the string value to an enum value.
         */
        fun decode(data: kotlin.Any?): AccessibilityOption? {
            // Matching ignores case, so "subtitles" and "Subtitles" both give SUBTITLES. Other
            // arguments are compared through their toString, and null or unmatched text gives
            // null.
            if (data != null) {
                val str = "$data".lowercase()
                AccessibilityOption.values().forEach { value ->
                    if (data == value) return value // Comparing the argument with the enum instance
                    if (str == "$value".lowercase()) return value // Comparing by enum value
                }
            }
            return null
        }
    }
}
