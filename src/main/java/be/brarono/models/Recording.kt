/*
 * Holds one recording entry read from and written to JSON by Moshi, with Java `Serializable`
 * support so an instance can be passed through serialization-based channels.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.time.Instant

/**
 * The generated Moshi adapter fills `programOrdinal`, `seasonOrdinal`, `beginBuffer`, `endBuffer`,
 * `deleteProtected`, `conflicts` and `adult` from their defaults when their keys are absent;
 * non-null fields without defaults, such as `start` or `channel`, must be present or parsing
 * fails. Moshi has no built-in `Instant` adapter, so one must be registered.
 */
@JsonClass(generateAdapter = true)
data class Recording(
    @Json(name = "identifier") val identifier: String,
    @Json(name = "device") val device: String,
    @Json(name = "version") val version: Long?,
    @Json(name = "schedule") val schedule: String,
    @Json(name = "program") val program: String,
    @Json(name = "programOrdinal") val programOrdinal: Int = 0,
    @Json(name = "season") val season: String?,
    @Json(name = "seasonOrdinal") val seasonOrdinal: Int = 0,
    @Json(name = "series") val series: String?,
    @Json(name = "channel") val channel: String,
    @Json(name = "start") val start: Instant,
    @Json(name = "end") val end: Instant,
    @Json(name = "plannedStart") val plannedStart: Instant,
    @Json(name = "plannedEnd") val plannedEnd: Instant,
    @Json(name = "effectiveStart") val effectiveStart: Instant?,
    @Json(name = "effectiveEnd") val effectiveEnd: Instant?,
    @Json(name = "beginBuffer") val beginBuffer: Int = 0,
    @Json(name = "endBuffer") val endBuffer: Int = 0,
    @Json(name = "deleteProtected") val deleteProtected: Boolean = false,
    @Json(name = "infernoIdentifier") val infernoIdentifier: String?,
    @Json(name = "infernoState") val infernoState: InfernoState?,
    @Json(name = "infernoFailureReason") val infernoFailureReason: String?,
    @Json(name = "infernoSize") val infernoSize: Long?,
    @Json(name = "programSubscription") val programSubscription: String?,
    @Json(name = "seasonSubscription") val seasonSubscription: String?,
    @Json(name = "seriesSubscription") val seriesSubscription: String?,
    @Json(name = "conflicts") val conflicts: List<String> = emptyList(),
    @Json(name = "adult") val adult: Boolean = false,
    @Json(name = "expiration") val expiration: Instant?,
) : Serializable {
    // An empty companion gives a receiver for extension functions such as factories on
    // `Recording.Companion`.
    companion object
}
