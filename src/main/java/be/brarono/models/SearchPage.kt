/*
 * Search page model whose properties and rows both fall back to empty lists when left out.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SearchPage(
    @Json(name = "properties")
    val properties: List<CmsPageProperty> = emptyList(),

    @Json(name = "rows")
    val rows: List<SearchRow> = emptyList()
) : Serializable {
    companion object
}
