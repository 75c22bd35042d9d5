/*
 * Search response model whose results and completions lists each default to empty when left out.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SearchResponse(
    @Json(name = "results")
    val results: List<SearchElementList> = emptyList(),

    @Json(name = "completions")
    val completions: List<String> = emptyList()
) : Serializable {
    companion object
}
