/*
 * Holds a device's optional identifying details (device, model, serial and ip) together with its
 * required list of debug events, mapped to JSON through Moshi.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ClientDebug(
    @Json(name = "device") val device: String?,
    @Json(name = "model") val model: String?,
    @Json(name = "serial") val serial: String?,
    @Json(name = "ip") val ip: String?,
    @Json(name = "lines") val lines: List<ClientDebugEvent>
) : Serializable
