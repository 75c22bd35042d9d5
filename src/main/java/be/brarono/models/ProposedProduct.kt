/*
 * Product offer combining an id, text data, image data and a price. Only the price may be null,
 * and no field has a default, so each must be supplied.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
public data class ProposedProduct(
  @Json(name = "productId") val productId : String,
  @Json(name = "text") val text : ProposedProductTexts,
  @Json(name = "image") val image : ProposedProductImages,
  @Json(name = "price") val price : ProposedPrice?
) : Serializable {
  companion object
}
