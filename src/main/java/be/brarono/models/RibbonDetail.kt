/*
 * Holds one ribbon item decoded from JSON by Moshi, with every property bound to the JSON key of
 * the same name. Only type and id are required and non-null. The other keys may be missing or
 * null, apart from adult and genres, which fall back to false and an empty list.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * The generated adapter uses the Kotlin defaults only when a key is absent. An explicit null for a
 * non-null property such as adult or genres makes parsing throw.
 */
@JsonClass(generateAdapter = true)
data class RibbonDetail(
    @Json(name = "type")
    val type: AssetType,
    @Json(name = "subType")
    val subType: AssetSubType?,
    @Json(name = "id")
    val id: String,
    @Json(name = "season")
    val season: Int?,
    @Json(name = "episode")
    val episode: Int?,
    @Json(name = "image")
    val image: String?,
    @Json(name = "title")
    val title: String?,
    @Json(name = "adult")
    val adult: Boolean = false,
    @Json(name = "seriesId")
    val seriesId: String?,
    @Json(name = "episodeTitle")
    val episodeTitle: String?,
    @Json(name = "synopsis")
    val synopsis: String?,
    @Json(name = "productionYear")
    val productionYear: Int?,
    @Json(name = "minimumAge")
    val minimumAge: Int?,
    @Json(name = "score")
    val score: Int?,
    @Json(name = "operatorScore")
    val operatorScore: Int?,
    @Json(name = "resolution")
    val resolution: StreamResolutionType?,
    @Json(name = "duration")
    val duration: Int?,
    @Json(name = "detailImage")
    val detailImage: String?,
    @Json(name = "genres")
    val genres: List<String> = emptyList(),
    @Json(name = "actionExtra")
    val actionExtra: ActionExtraPage?
) : Serializable {
    /**
     * This empty companion lets extension functions be declared on RibbonDetail.Companion.
     */
    companion object
}
