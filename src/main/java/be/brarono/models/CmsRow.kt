/*
 * Describes one content row by a required type, a banner list defaulting to empty, and an optional
 * ribbon and grid, all mapped from JSON.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class CmsRow(
    @Json(name = "type") val type: CmsRowType,
    @Json(name = "banners") val banners: List<CmsBanner> = emptyList(),
    @Json(name = "ribbon") val ribbon: CmsRibbon?,
    @Json(name = "grid") val grid: CmsGrid?
) : Serializable {
    companion object
}
