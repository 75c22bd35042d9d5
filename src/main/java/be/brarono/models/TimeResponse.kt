/*
 * Response holding a single required time instant, exchanged as JSON under the key time.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.time.Instant

@JsonClass(generateAdapter = true)
data class TimeResponse(
        @Json(name = "time") val time: Instant
): Serializable {
    companion object
}
