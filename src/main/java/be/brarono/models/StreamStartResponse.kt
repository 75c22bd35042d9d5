/*
 * Holds the reply to a stream start: a required sid string, required keepalive and lifetime
 * integers, and an optional asset.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class StreamStartResponse(
    @field:Json(name = "sid")
    val sid: String,
    @field:Json(name = "keepalive")
    val keepalive: Int,
    @field:Json(name = "lifetime")
    val lifetime: Int,
    @field:Json(name = "asset")
    val asset: StreamAssetResponse?
) : Serializable {
    companion object
}
