/*
 * Holds one video-on-demand asset, filled from JSON by a Moshi-generated adapter that binds each
 * property to the identically named key. Implementing Serializable lets instances go through Java
 * serialization, which succeeds only if the nested values are serializable as well.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.time.Instant

/**
 * Non-null properties without a default, such as score or adult, must be present in the JSON,
 * whereas parentalRatings and credits become an empty list when their key is absent.
 */
@JsonClass(generateAdapter = true)
data class VodAsset(
  @Json(name = "assetId") val assetId: String,
  @Json(name = "assetType") val assetType: AssetSubType,
  @Json(name = "text") val text: VodAssetTexts,
  @Json(name = "image") val image: VodAssetImages,
  @Json(name = "adult") val adult: Boolean,
  @Json(name = "minimumAge") val minimumAge: Int?,
  @Json(name = "parentalRatings") val parentalRatings: List<ParentalRating> = listOf(),
  @Json(name = "duration") val duration: Int?,
  @Json(name = "episodeNumber") val episodeNumber: Int?,
  @Json(name = "seasonNumber") val seasonNumber: Int?,
  @Json(name = "seasonId") val seasonId: String?,
  @Json(name = "seriesId") val seriesId: String?,
  @Json(name = "credits") val credits: List<Credit> = listOf(),
  @Json(name = "productionYear") val productionYear: Int?,
  @Json(name = "categoryTags") val categoryTags: List<String>?,
  @Json(name = "genres") val genres: List<String>?,
  @Json(name = "streams") val streams: List<VodAssetStream>?,
  @Json(name = "validFrom") val validFrom: Instant?,
  @Json(name = "validUntil") val validUntil: Instant?,
  @Json(name = "score") val score: Int,
  @Json(name = "operatorScore") val operatorScore: Int
) : Serializable {
  /**
   * The empty companion allows extension functions to be declared on VodAsset.Companion.
   */
  companion object
}
