package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Only type is required. An absent nextPage becomes false and an absent items becomes empty.
 */
@JsonClass(generateAdapter = true)
data class RibbonContainer(
    @Json(name = "type") val type: RibbonContainerType,
    @Json(name = "nextPage") val nextPage: Boolean = false,
    @Json(name = "items") val items: List<RibbonAsset> = emptyList()
) : Serializable {
    companion object
}
