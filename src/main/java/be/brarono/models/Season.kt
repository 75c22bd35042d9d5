/*
 * Holds one season of a series with its number, texts and adult flag. Moshi codegen pairs it with
 * SeasonJsonAdapter, and it is Java-Serializable.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Season(
	@Json(name = "seasonId")
	val seasonId: String,
	@Json(name = "seriesId")
	val seriesId: String,
	@Json(name = "seasonNumber")
	val seasonNumber: Int,
	@Json(name = "text")
	val text: SeasonTexts,
	@Json(name = "adult")
	val adult: Boolean
) : Serializable
