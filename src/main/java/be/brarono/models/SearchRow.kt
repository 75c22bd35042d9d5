/*
 * Search row model; type and title have no default, while properties defaults to an empty list.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SearchRow(
    @Json(name = "type")
    val type: SearchType,

    @Json(name = "title")
    val title: String,

    @Json(name = "properties")
    val properties: List<RowProperty> = emptyList()
) : Serializable {
    companion object
}
