/*
 * Request body for a stream asset, mapped to JSON under the given key names. When their keys are
 * absent, reserve defaults to false and options to an empty list, while quoteId may be null.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class StreamAssetRequestBody(
    @Json(name = "type") val type: StreamType,
    @Json(name = "reserve") val reserve: Boolean = false,
    @Json(name = "resource") val resource: String,
    @Json(name = "quoteId") val quoteId: String?,
    @Json(name = "maxResolution") val maxResolution: StreamResolutionType,
    @Json(name = "options") val options: List<StreamOption> = listOf(),
) : Serializable {
    companion object
}
