/*
 * Describes a page by a required type plus a nullable title, background image, cmsPage and
 * searchPage, mapped to JSON through Moshi.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Page(
        @field:Json(name = "type") val type: PageType,
        @field:Json(name = "title") val title: String?,
        @field:Json(name = "backgroundImage") val backgroundImage: String?,
        @field:Json(name = "cmsPage") val cmsPage: CmsPage?,
        @field:Json(name = "searchPage") val searchPage: SearchPage?
) : Serializable {
    companion object
}
