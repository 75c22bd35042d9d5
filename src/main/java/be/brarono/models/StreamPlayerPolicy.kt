/*
 * Wraps one required flag telling the player whether to hide audio selection, mapped to JSON by
 * Moshi.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class StreamPlayerPolicy(
    @Json(name = "hideAudioSelection") val hideAudioSelection: Boolean
) : Serializable {
    companion object
}
