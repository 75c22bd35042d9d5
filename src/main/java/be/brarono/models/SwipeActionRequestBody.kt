/*
 * Request payload pairing an initiator string with a play, exchanged as JSON under those two keys.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SwipeActionRequestBody(
        @Json(name = "initiator") val initiator: String,
        @Json(name = "play") val play: SwipeActionPlay
): Serializable {
    companion object
}
