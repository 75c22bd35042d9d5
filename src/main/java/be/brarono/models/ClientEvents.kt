/*
 * Bundles client event entries with their device and application info for JSON and Java
 * serialization; all three fields are non-null.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ClientEvents(
    @Json(name = "device")
    val device: DeviceInfo,
    @Json(name = "app")
    val app: ApplicationInfo,
    @Json(name = "events")
    val events: List<ClientEventEntry>
) : Serializable {
    companion object
}
