/*
 * Holds three image strings, poster, icon and logo, each of which may be null and none of which
 * has a default.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
public data class ProposedProductImages(
  @Json(name = "poster") val poster: String?,
  @Json(name = "icon") val icon: String?,
  @Json(name = "logo") val logo: String?
) : Serializable {
  companion object
}
