/*
 * Holds one resolution entry of a bundle: an id paired with a ResolutionType, both required.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BundleResolution(
  @Json(name = "resolutionId")
  val resolutionId: String,
  @Json(name = "resolution")
  val resolution: ResolutionType,
) : Serializable {
  companion object
}
