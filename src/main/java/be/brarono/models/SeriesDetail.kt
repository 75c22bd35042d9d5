/*
 * Wraps a single Series under the JSON key "series", as a Serializable value.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SeriesDetail(
    @Json(name = "series")
    val series: Series
) : Serializable {
    companion object
}
