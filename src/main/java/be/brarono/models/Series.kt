/*
 * Holds one series decoded from JSON: id, texts, images, optional minimum age, adult flag and
 * parental ratings, which default to an empty list when the key is absent.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Series(
    @Json(name = "seriesId")
    val seriesId: String,
    @Json(name = "text")
    val text: SeriesTexts,
    @Json(name = "image")
    val image: SeriesImages,
    @Json(name = "minimumAge")
    val minimumAge: Int?,
    @Json(name = "adult")
    val adult: Boolean,
    @Json(name = "parentalRatings")
    val parentalRatings: List<ParentalRating> = emptyList()
) : Serializable {
    companion object
}
