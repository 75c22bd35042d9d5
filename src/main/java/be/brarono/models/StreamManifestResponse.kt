/*
 * A manifest reply. url is required, and drm falls back to false when the key is missing. The
 * asset and DRM session fields and the player policy may be null or absent.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class StreamManifestResponse(
    @Json(name = "url")
    val url: String,
    @Json(name = "drm")
    val drm: Boolean = false,
    @Json(name = "assetId")
    val assetId: String?,
    @Json(name = "drmSessionId")
    val drmSessionId: String?,
    @Json(name = "drmAuthToken")
    val drmAuthToken: String?,
    @Json(name = "playerPolicy")
    val playerPolicy: StreamPlayerPolicy?
) : Serializable {
    companion object
}
