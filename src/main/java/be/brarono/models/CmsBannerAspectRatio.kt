/*
 * Lists the three banner aspect ratios, and each one carries its wire string, which Moshi reads
 * and writes through the @Json names and which toString returns.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class CmsBannerAspectRatio(val value: String) {

    @Json(name = "ASPECT_RATIO_7_1")
    ASPECT_RATIO_7_1("ASPECT_RATIO_7_1"),

    @Json(name = "ASPECT_RATIO_7_2")
    ASPECT_RATIO_7_2("ASPECT_RATIO_7_2"),

    @Json(name = "ASPECT_RATIO_7_3")
    ASPECT_RATIO_7_3("ASPECT_RATIO_7_3");

    override fun toString(): String {
        return value.toString()
    }

    companion object {
        /**
         * Returns the wire string for an aspect ratio, and null for any other input, including
         * null.
         */
        fun encode(data: Any?): String? {
            return if (data is CmsBannerAspectRatio) {
                data.value
            } else {
                null
            }
        }

        /**
         * Matches either the enum constant itself or a string that equals a constant's string when
         * case is ignored, so "aspect_ratio_7_2" gives ASPECT_RATIO_7_2. Input that is null or
         * matches nothing gives null.
         */
        fun decode(data: Any?): CmsBannerAspectRatio? {
            if (data != null) {
                data.toString().lowercase()
                    .let { lowercase ->
                        values().map { value ->
                            if (data == value) {
                                value
                            } else if (lowercase == value.toString().lowercase()) {
                                value
                            } else {
                                null
                            }
                        }
                            .filterNotNull()
                            .let {
                                return it.firstOrNull()
                            }
                    }
            } else {
                return null
            }
        }
    }
}
