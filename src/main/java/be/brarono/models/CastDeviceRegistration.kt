/*
 * Immutable cast device registration that Moshi reads and writes as a JSON object; only id may be
 * null or missing, every other field is required.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class CastDeviceRegistration(
    @Json(name = "id") val id: String?,
    @Json(name = "type") val type: PlatformType,
    @Json(name = "identifier") val identifier: String,
    @Json(name = "name") val name: String
) : Serializable {
    companion object
}
