/*
 * Holds a list of shop products; a missing "products" key falls back to an empty list.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ShopProductList(
    /**
     * Lijst van shop producten
     *
     */
    @Json(name = "products") val products: List<ShopProduct> = emptyList()
) : Serializable {
    companion object
}
