/*
 * Holds one bookmark: the asset it points to, an optional series, a position within a total size,
 * and when it last changed. BookmarkElementJsonAdapter maps it to JSON.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.time.Instant

/**
 * Model class representing a bookmark.
 */
@JsonClass(generateAdapter = true)
data class BookmarkElement(
    @Json(name = "assetType") val assetType: AssetType,
    @Json(name = "assetId") val assetId: String,
    @Json(name = "seriesId") val seriesId: String?,
    @Json(name = "position") val position: Long,
    @Json(name = "size") val size: Long,
    @Json(name = "updatedAt") val updatedAt: Instant
) : Serializable {
    companion object
}
