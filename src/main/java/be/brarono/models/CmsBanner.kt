/*
 * Holds one banner. Image, action and size must be present, while id, display time, video and
 * overlay may be null, and the @JsonClass annotation asks Moshi for a dedicated adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CmsBanner(
    @Json(name = "id")
    val id: String?,

    @Json(name = "image")
    val image: String,

    @Json(name = "time")
    val time: Int?,

    @Json(name = "action")
    val action: AssetAction,

    @Json(name = "size")
    val size: CmsBannerAspectRatio,

    @Json(name = "video")
    val video: CmsBannerVideo?,

    @Json(name = "overlay")
    val overlay: CmsBannerOverlay?
) : java.io.Serializable {

    companion object {}
}
