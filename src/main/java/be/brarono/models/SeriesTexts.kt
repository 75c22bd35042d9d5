/*
 * Holds a series' required title and optional short and long descriptions, decoded by a
 * Moshi-generated adapter and Java-serializable.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SeriesTexts(
    @Json(name = "title") val title: String,
    @Json(name = "shortDescription") val shortDescription: String?,
    @Json(name = "longDescription") val longDescription: String?,
) : Serializable {
    companion object
}
