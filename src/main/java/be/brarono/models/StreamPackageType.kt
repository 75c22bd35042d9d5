/*
 * Names the three stream packaging formats DASH, MSS and HLS, mapping each to JSON by its name,
 * with encode and decode helpers that convert between a constant and its string value.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class StreamPackageType(val value: String) {
    @Json(name = "DASH")
    DASH("DASH"),

    @Json(name = "MSS")
    MSS("MSS"),

    @Json(name = "HLS")
    HLS("HLS");

    override fun toString(): String {
        return value.toString()
    }

    companion object {
        fun encode(`data`: Any?): String? {
            return if (data is StreamPackageType) {
                data.toString()
            } else {
                null
            }
        }

        fun decode(`data`: Any?): StreamPackageType? {
            if (data != null) {
                val input = data.toString().lowercase()
                // The identity check returns a constant passed in directly; otherwise a string
                // such as "hls" matches HLS once both sides are lowercased.
                for (v in StreamPackageType.values()) {
                    if (data === v) {
                        return v
                    }
                    val value = v.toString().lowercase()
                    if (input == value) {
                        return v
                    }
                }
            }
            return null
        }
    }
}
