/*
 * Identifies a next asset by type and id, both required, read by Moshi from same-named keys.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class StreamNextAssetDetail(
  @Json(name = "assetType") val assetType: AssetType,
  @Json(name = "assetId") val assetId: String
) : Serializable {
  companion object
}
