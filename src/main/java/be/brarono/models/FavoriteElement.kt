/*
 * Records a favorited asset by type and id with its last update instant, serializable and mapped
 * to JSON through a generated adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.Instant
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class FavoriteElement(
    @Json(name = "assetType") val assetType: AssetType,
    @Json(name = "assetId") val assetId: String,
    @Json(name = "updatedAt") val updatedAt: Instant
) : Serializable {
    companion object
}
