/*
 * Wraps the per-resolution bundle prices; a missing resolutions key yields an empty list instead
 * of failing.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProposedBundlePrice(
        @Json(name = "resolutions") val resolutions: List<ProposedBundleResolutionPrice> = emptyList()
) : Serializable {
    companion object
}
