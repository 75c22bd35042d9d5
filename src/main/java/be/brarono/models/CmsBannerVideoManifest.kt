/*
 * Pairs a streaming package type with its manifest string; both are required and non-null.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class CmsBannerVideoManifest(
    @Json(name = "type")
    val type: CmsBannerVideoPackage,
    @Json(name = "manifest")
    val manifest: String
) : Serializable {
    companion object
}
