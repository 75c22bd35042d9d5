/*
 * Describes a shop product for JSON and Java serialization; id, name and status are non-null,
 * while description, image, price, priceDisplay and selfSubscribe are nullable.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ShopProduct(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "description") val description: String?,
    @Json(name = "image") val image: String?,
    @Json(name = "price") val price: Int?,
    @Json(name = "priceDisplay") val priceDisplay: String?,
    @Json(name = "status") val status: ShopProductStatus,
    @Json(name = "selfSubscribe") val selfSubscribe: Boolean?
) : Serializable {
    companion object
}
