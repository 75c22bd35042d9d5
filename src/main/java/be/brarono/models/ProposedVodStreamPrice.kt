/*
 * Holds one priced VOD stream offer as a serializable value: the stream id and type, resolution,
 * content type, an options list that defaults to empty, and a price that may be null.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProposedVodStreamPrice(
    @Json(name = "streamId") val streamId: String,
    @Json(name = "streamType") val streamType: VodAssetStreamType,
    @Json(name = "resolution") val resolution: ResolutionType,
    @Json(name = "contentType") val contentType: StreamType,
    @Json(name = "options") val options: List<ProposedVodStreamOption> = emptyList(),
    @Json(name = "price") val price: ProposedPrice?
) : Serializable {
    companion object
}
