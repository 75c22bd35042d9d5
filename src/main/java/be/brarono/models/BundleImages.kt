/*
 * Poster and detail image strings of a Bundle, both required.
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.io.Serializable

data class BundleImages(
    @Json(name = "poster")
    val poster: String,
    @Json(name = "detail")
    val detail: String
) : Serializable {
    companion object
}
