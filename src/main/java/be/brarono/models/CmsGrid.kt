/*
 * Holds a grid block's optional title and message, a required url, and row properties that default
 * to an empty list; Moshi reads it through a generated adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class CmsGrid(
    @Json(name = "title")
    val title: String?,

    @Json(name = "properties")
    val properties: List<RowProperty> = listOf(),

    @Json(name = "url")
    val url: String,

    @Json(name = "message")
    val message: String?
) : Serializable {
    companion object
}
