/*
 * Describes a page as lists of page properties, category tags and rows, each empty by default, and
 * is serializable.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class CmsPage(
    @Json(name = "properties")
    val properties: List<CmsPageProperty> = listOf(),

    @Json(name = "categoryTags")
    val categoryTags: List<String> = listOf(),

    @Json(name = "rows")
    val rows: List<CmsRow> = listOf()
) : Serializable {
    companion object
}
