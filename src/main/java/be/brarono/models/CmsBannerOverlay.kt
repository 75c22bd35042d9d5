/*
 * Holds three nullable text lines for a banner overlay, read from the keys line1, line2 and line3.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CmsBannerOverlay(
    @Json(name = "line1")
    val line1: String?,

    @Json(name = "line2")
    val line2: String?,

    @Json(name = "line3")
    val line3: String?
) : java.io.Serializable {

    companion object {}
}
