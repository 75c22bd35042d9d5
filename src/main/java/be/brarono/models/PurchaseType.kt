/*
 * Lists the purchase kinds, each with the wire text used by Moshi's @Json mapping and by toString.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class PurchaseType(val value: kotlin.String) {
    @Json(name = "TVOD")
    TVOD("TVOD"),

    @Json(name = "BUNDLE")
    BUNDLE("BUNDLE"),

    @Json(name = "CHANNEL_PPV")
    CHANNEL_PPV("CHANNEL_PPV"),

    @Json(name = "VOD_PPV")
    VOD_PPV("VOD_PPV");

    override fun toString(): kotlin.String = value

    companion object {
        /**
         * Returns the text for a PurchaseType and null for anything else; for example, VOD_PPV
         * gives "VOD_PPV".
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if (data is PurchaseType) "$data" else null

        /**
         * Compares text without regard to case, so "tvod" yields TVOD; null or no match yields
         * null.
         */
        fun decode(data: kotlin.Any?): PurchaseType? = data?.let {
            val normalizedData = "$it".lowercase()
            values().firstOrNull { value ->
                it == value || normalizedData == "$value".lowercase()
            }
        }
    }
}
