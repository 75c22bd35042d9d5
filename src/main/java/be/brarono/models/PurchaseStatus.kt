/*
 * Lists the purchase states, each carrying its wire text. The @Json names drive Moshi's enum
 * mapping, while encode and decode convert to and from strings by hand.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class PurchaseStatus(val value: kotlin.String) {
    @Json(name = "PENDING")
    PENDING("PENDING"),

    @Json(name = "COMPLETED")
    COMPLETED("COMPLETED"),

    @Json(name = "CANCELED")
    CANCELED("CANCELED");

    override fun toString(): kotlin.String = value

    companion object {
        /**
         * Returns the wire text for a PurchaseStatus and null for anything else.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if (data is PurchaseStatus) "$data" else null

        /**
         * Matches either the enum itself or its text ignoring case, so "completed" gives
         * COMPLETED; null or unknown input gives null.
         */
        fun decode(data: kotlin.Any?): PurchaseStatus? = data?.let {
            val normalizedData = "$it".lowercase()
            values().firstOrNull { value ->
                it == value || normalizedData == "$value".lowercase()
            }
        }
    }
}
