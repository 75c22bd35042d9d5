/*
 * Carries a stream type, a required resource id and a nullable quote id; Moshi maps it to JSON and
 * it is Java-serializable.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class StreamNextAssetPlay(
    @Json(name = "streamType") val streamType: StreamType,
    @Json(name = "resourceId") val resourceId: String,
    @Json(name = "quoteId") val quoteId: String?
) : Serializable {
    companion object
}
