/*
 * Immutable, serializable pair of optional image strings, poster and detail, mapped to the
 * same-named JSON keys.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProposedVodUpsellBundleImage(
        @Json(name = "poster")val poster: String?,
        @Json(name = "detail")val detail: String?
) : Serializable {
    companion object
}
