/*
 * Article with poster, title and elements. Using Moshi's codegen adapter, a missing "adult" key
 * falls back to the default false.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Article(
    @Json(name = "id")
    val id: String,
    @Json(name = "poster")
    val poster: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "adult")
    val adult: Boolean = false,
    @Json(name = "elements")
    val elements: List<ArticleElement>
) : Serializable {
    companion object
}
