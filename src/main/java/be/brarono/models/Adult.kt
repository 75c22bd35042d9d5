package be.brarono.models

import com.squareup.moshi.Json

/**
 * Values: TRUE,FALSE,ANY
 */

enum class Adult(val value: kotlin.String) {

    @Json(name = "TRUE")
    TRUE("TRUE"),

    @Json(name = "FALSE")
    FALSE("FALSE"),

    @Json(name = "ANY")
    ANY("ANY");

    /**
     * Override [toString()] to return the value instead of the enum variable name.
     */
    override fun toString(): kotlin.String = value.toString()

    companion object {
        /**
         * Converts the enum to its string value.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if(data is Adult) "$data" else null

        /**
         * Converts the string value to an enum value.
         */
        fun decode(data: kotlin.Any?): Adult? {
            // Any argument is compared through its toString, so a Boolean true becomes "true" and
            // decodes to TRUE. Case is ignored, and unknown text yields null.
            if (data != null) {
                val str = "$data".lowercase()
                Adult.values().forEach { value ->
                    if (data == value) return value // Comparing the argument with the enum instance
                    if (str == "$value".lowercase()) return value // Comparing by enum value
                }
            }
            return null
        }
    }
}
