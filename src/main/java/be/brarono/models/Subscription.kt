/*
 * Describes one subscription for a device and channel, with a Moshi-generated JSON adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * identifier, device and channel are required; absent buffers default to 0, deleteProtected to
 * false, and version, program, season and series may be null.
 */
@JsonClass(generateAdapter = true)
public data class Subscription(
    @Json(name = "identifier") val identifier: String,
    @Json(name = "device") val device: String,
    @Json(name = "version") val version: Long?,
    @Json(name = "program") val program: String?,
    @Json(name = "season") val season: String?,
    @Json(name = "series") val series: String?,
    @Json(name = "channel") val channel: String,
    @Json(name = "beginBuffer") val beginBuffer: Int = 0,
    @Json(name = "endBuffer") val endBuffer: Int = 0,
    @Json(name = "deleteProtected") val deleteProtected: Boolean = false
) : Serializable {
    public companion object
}
