/*
 * Represents one debug event: a required timestamp, level and text line, plus an optional thread
 * and module, usable by Moshi and Java serialization.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.time.Instant

@JsonClass(generateAdapter = true)
data class ClientDebugEvent(
    @Json(name = "timestamp") val timestamp: Instant,
    @Json(name = "level") val level: ClientDebugLevel,
    @Json(name = "thread") val thread: String?,
    @Json(name = "module") val module: String?,
    @Json(name = "line") val line: String
) : Serializable
