/*
 * Response for a stream asset: mid is required, and bookmarkOffset, event, streamEndTime and
 * sessionLifetime may be null. advertisements becomes an empty list when its key is absent.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.time.Instant

@JsonClass(generateAdapter = true)
data class StreamAssetResponse(
    @Json(name = "mid") val mid: String,
    @Json(name = "bookmarkOffset") val bookmarkOffset: Long?,
    @Json(name = "event") val event: ScheduleTime?,
    @Json(name = "advertisements") val advertisements: List<StreamAdvertisement> = listOf(),
    @Json(name = "streamEndTime") val streamEndTime: Instant?,
    @Json(name = "sessionLifetime") val sessionLifetime: Int?,
) : Serializable {
    companion object
}
