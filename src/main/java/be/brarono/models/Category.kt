/*
 * Immutable category node holding a tag, its texts, an adult flag and an optional active count;
 * child categories nest recursively, and the children default to an empty list.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Category(
    @Json(name = "tag") val tag: String,
    @Json(name = "text") val text: CategoryTexts,
    @Json(name = "adult") val adult: Boolean,
    @Json(name = "activeCount") val activeCount: Int?,
    @Json(name = "categories") val categories: List<Category> = listOf()
) : Serializable {
    companion object
}
