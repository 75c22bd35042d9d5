/*
 * Lists the video streaming formats, DASH and HLS, whose JSON names and string values are the
 * same.
 */
package be.brarono.models

import com.squareup.moshi.Json

@Suppress("EnumEntryName")
enum class CmsBannerVideoPackage(val value: kotlin.String) {

    @Json(name = "DASH") `DASH`("DASH"),

    @Json(name = "HLS") `HLS`("HLS");

    override fun toString(): kotlin.String = value

    companion object {
        fun encode(value: kotlin.Any?): kotlin.String? = if (value is CmsBannerVideoPackage) "$value" else null

        /**
         * decode matches the enum constant itself, or any value whose string form equals a name
         * ignoring case, e.g. "hls" gives HLS; input with no match gives null.
         */
        fun decode(value: kotlin.Any?): CmsBannerVideoPackage? = values().firstOrNull { value == it || value.toString().lowercase() == "$it".lowercase() }
    }
}
