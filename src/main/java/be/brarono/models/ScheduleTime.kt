/*
 * A start and end Instant, both required. The Moshi instance needs an adapter for Instant.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.time.Instant

@JsonClass(generateAdapter = true)
data class ScheduleTime(
    @Json(name = "start")
    val start: Instant,
    @Json(name = "end")
    val end: Instant
) : Serializable {
    companion object
}
