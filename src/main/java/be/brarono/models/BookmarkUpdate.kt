/*
 * Carries a new position and size for a bookmark, plus an optional series.
 * BookmarkUpdateJsonAdapter maps it to JSON.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Model class representing a bookmark update.
 */
@JsonClass(generateAdapter = true)
data class BookmarkUpdate(
    @Json(name = "series") val series: String?,
    @Json(name = "position") val position: Long,
    @Json(name = "size") val size: Long
) : Serializable {
    companion object
}
