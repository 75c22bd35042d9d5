package be.brarono.models

import com.squareup.moshi.Json

/**
 * Status van het product. * AVAILABLE - Beschikbaar * PENDING - In wachtrij (Subscriptie) * SUBSCRIBED - Subscriptie voltooid
 *
 * @property value
 */
enum class ShopProductStatus(val value: kotlin.String) {

    @Json(name = "AVAILABLE")
    AVAILABLE("AVAILABLE"),

    @Json(name = "PENDING")
    PENDING("PENDING"),

    @Json(name = "SUBSCRIBED")
    SUBSCRIBED("SUBSCRIBED");

    /**
     * Returns [value] instead of the enum variable name.
     */
    override fun toString(): String = value

    companion object {
        /**
         * Converts the provided [data] to a [String] on success, null otherwise.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if (data is ShopProductStatus) "$data" else null

        /**
         * Returns a valid [ShopProductStatus] for [data], null otherwise.
         */
        fun decode(data: kotlin.Any?): ShopProductStatus? = data?.let {
            // The match is case-insensitive, so "pending" and "Pending" both give PENDING. Unknown
            // strings and null give null. The map is rebuilt on every call.
            val normalizedEnumValues = values().associateBy { it.toString().lowercase() }
            normalizedEnumValues[data.toString().lowercase()]
        }
    }
}
