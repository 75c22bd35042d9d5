/*
 * A bundle with texts, images and an adult flag. Nullable fields take JSON null or an absent key.
 * The Instant fields need an Instant adapter registered with the Moshi instance in use.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.time.Instant

@JsonClass(generateAdapter = true)
data class Bundle(
    @Json(name = "bundleId")
    val bundleId: String,
    @Json(name = "text")
    val text: BundleTexts,
    @Json(name = "image")
    val image: BundleImages,
    @Json(name = "adult")
    val adult: Boolean,
    @Json(name = "minimumAge")
    val minimumAge: Int?,
    @Json(name = "resolutions")
    val resolutions: List<BundleResolution>?,
    @Json(name = "validFrom")
    val validFrom: Instant?,
    @Json(name = "validUntil")
    val validUntil: Instant?,
    @Json(name = "singleAssetSeriesId")
    val singleAssetSeriesId: String?
) : Serializable {
    companion object
}
