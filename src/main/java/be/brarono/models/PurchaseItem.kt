/*
 * Pairs an item id with its ProposedPrice; Purchase carries a list of these.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PurchaseItem(
    @Json(name = "itemId")
    val itemId: String,

    @Json(name = "price")
    val price: ProposedPrice
): Serializable {
	companion object
}
