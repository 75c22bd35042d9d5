/*
 * Defines the three account-level feature flags with their wire strings. decode and encode convert
 * between constants and text, returning null for null or unrecognized input.
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.util.Locale

/**
 * Specific features that have been enabled to the current customer account.
 */
enum class CustomerFeature(val value: String) {
    @Json(name = "NO_ADULT")
    NO_ADULT("NO_ADULT"),

    @Json(name = "NO_RENT")
    NO_RENT("NO_RENT"),

    @Json(name = "NO_UPSELL")
    NO_UPSELL("NO_UPSELL"),

    ;

    override fun toString() = value

    companion object {
        fun encode(data: Any?): String? = (data as? CustomerFeature)?.toString()

        /**
         * Matching ignores only case, so "no_rent" gives NO_RENT while "NO-RENT" gives null.
         */
        fun decode(data: Any?): CustomerFeature? {
            if (data == null) return null
            val name = data.toString().toLowerCase(Locale.ROOT)
            return values().find { data === it || name == it.toString().toLowerCase(Locale.ROOT) }
        }
    }
}
