/*
 * Holds a banner video's optional time and its list of manifests, which defaults to empty when no
 * list is passed.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class CmsBannerVideo(
    @Json(name = "time")
    val time: Int?,
    @Json(name = "manifests")
    val manifests: List<CmsBannerVideoManifest> = listOf()
) : Serializable {
    companion object
}
