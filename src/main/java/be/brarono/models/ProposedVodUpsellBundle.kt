/*
 * Describes one VOD upsell bundle by id, text and image objects, plus a resolutions list that may
 * be null and, unlike other lists here, has no empty default.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProposedVodUpsellBundle(
    @Json(name = "bundleId") val bundleId: String,
    @Json(name = "text") val text: ProposedVodUpsellBundleText,
    @Json(name = "image") val image: ProposedVodUpsellBundleImage,
    @Json(name = "resolutions") val resolutions: List<ProposedVodUpsellBundleResolution>?
) : Serializable {
    companion object
}
