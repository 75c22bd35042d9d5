/*
 * Pairs an item id with a PIN code, both required strings, for Moshi and Java serialization.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PurchaseCommit(
	@Json(name = "itemId")
    val itemId: String,

	@Json(name = "pinCode")
	val pinCode: String,
): Serializable {
	companion object
}
