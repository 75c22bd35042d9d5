/*
 * Describes one program as delivered in JSON: its identifiers, episode number, texts, images,
 * credits, age and parental ratings, production year, genres and tags. Keys match the property
 * names, and Moshi's generated adapter fills in the declared defaults when a key is absent, so
 * episodeNumber becomes 0 and each list becomes empty.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Program(
        @Json(name = "programId") val programId: String,
        @Json(name = "seasonId") val seasonId: String?,
        @Json(name = "episodeNumber") val episodeNumber: Int = 0,
        @Json(name = "text") val text: ProgramTexts,
        @Json(name = "image") val image: ProgramImages,
        @Json(name = "credits") val credits: List<Credit> = emptyList(),
        @Json(name = "minimumAge") val minimumAge: Int?,
        @Json(name = "adult") val adult: Boolean,
        @Json(name = "parentalRatings") val parentalRatings: List<ParentalRating> = emptyList(),
        @Json(name = "productionYear") val productionYear: Int?,
        @Json(name = "genres") val genres: List<String> = emptyList(),
        @Json(name = "categoryTags") val categoryTags: List<String> = emptyList()
) : Serializable {
        companion object {
        }
}
