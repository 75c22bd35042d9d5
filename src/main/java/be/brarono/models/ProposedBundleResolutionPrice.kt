/*
 * Holds one proposed price for a resolution and stream content type, keyed by a resolution id,
 * where the price may be absent.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProposedBundleResolutionPrice(
        @Json(name = "resolutionId") val resolutionId: String,
        @Json(name = "resolution") val resolution: ResolutionType,
        @Json(name = "contentType") val contentType: StreamType,
        @Json(name = "price") val price: ProposedPrice?
) : Serializable {
    companion object
}
