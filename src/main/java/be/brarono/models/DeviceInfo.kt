/*
 * Describes one client device. deviceId, model, platform and os are non-null, while serial may be
 * null; generateAdapter = true makes Moshi generate its JSON adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class DeviceInfo(
    @Json(name = "deviceId")
    val deviceId: String,

    @Json(name = "model")
    val model: String,

    @Json(name = "serial")
    val serial: String?,

    @Json(name = "platform")
    val platform: PlatformType,

    @Json(name = "os")
    val os: String,

    ) : Serializable {
    companion object
}
