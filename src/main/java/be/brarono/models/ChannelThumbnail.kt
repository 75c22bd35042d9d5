/*
 * Pairs a live image string with a liveRefresh integer, and both are required when read from JSON.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ChannelThumbnail(
        @Json(name = "liveImage")
        val liveImage: String,
        @Json(name = "liveRefresh")
        val liveRefresh: Int
): Serializable {
    companion object
}
