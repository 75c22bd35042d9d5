/*
 * Pairs a setting's string value with the Instant it was last updated, serializable both to JSON
 * and through Java serialization.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.time.Instant

@JsonClass(generateAdapter = true)
data class SettingValue(
    @Json(name = "value") val value: String,
    @Json(name = "lastUpdate") val lastUpdate: Instant
) : Serializable {
    companion object
}
