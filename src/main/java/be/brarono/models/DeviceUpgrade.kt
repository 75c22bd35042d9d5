/*
 * Describes a device upgrade: a version, a download URL, an optional SHA-256 checksum and start
 * and final instants. It is serializable and mapped to JSON by a generated adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.Instant
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class DeviceUpgrade(
    @Json(name = "version") val version: String,
    @Json(name = "url") val url: String,
    @Json(name = "sha256Checksum") val sha256Checksum: String?,
    @Json(name = "startTime") val startTime: Instant,
    @Json(name = "finalTime") val finalTime: Instant
) : Serializable {
    companion object
}
