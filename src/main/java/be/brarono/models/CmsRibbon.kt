/*
 * Holds one ribbon's JSON-mapped data: an optional title, message and card size, a required url,
 * and a property list that defaults to empty when absent.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class CmsRibbon(
    @Json(name = "title") val title: String?,
    @Json(name = "properties") val properties: List<RowProperty> = emptyList(),
    @Json(name = "url") val url: String,
    @Json(name = "message") val message: String?,
    @Json(name = "cardSize") val cardSize: CmsCardSize?
) : Serializable {
    companion object
}
