/*
 * One element of an Article. A missing "actions" key gives an empty list, while image, title and
 * synopsis are required.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ArticleElement(
    @Json(name = "image")
    val image: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "synopsis")
    val synopsis: String,
    @Json(name = "actions")
    val actions: List<ArticleElementAction> = emptyList()
) : Serializable {
    companion object
}
