package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Action information related to a CMS page.
 */

@JsonClass(generateAdapter = true)
data class ActionExtraPage(

    @Json(name = "pageType")
    val pageType: PageType,

    @Json(name = "properties")
    val properties: kotlin.collections.List<CmsPageProperty> = emptyList()

) : Serializable {
}
