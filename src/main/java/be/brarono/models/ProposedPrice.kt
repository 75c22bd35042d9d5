/*
 * Price data with three integer fields, each defaulting to 0 when the generated adapter finds no
 * JSON key for it.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
public data class ProposedPrice(
  @Json(name = "original") val original: Int = 0,
  @Json(name = "customer") val customer: Int = 0,
  @Json(name = "validity") val validity: Int = 0
) : Serializable {
  companion object
}
