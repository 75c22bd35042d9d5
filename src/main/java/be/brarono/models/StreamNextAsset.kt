/*
 * Pairs a required play part and detail part, read by Moshi from JSON keys play and detail.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class StreamNextAsset(
  @Json(name = "play") val play: StreamNextAssetPlay,
  @Json(name = "detail") val detail: StreamNextAssetDetail
) : Serializable {
  companion object
}
