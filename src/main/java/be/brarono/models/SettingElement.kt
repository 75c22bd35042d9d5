/*
 * Holds one named setting value together with the Instant of its last update. All three fields are
 * required, and Moshi generates the adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.time.Instant

@JsonClass(generateAdapter = true)
data class SettingElement(
        @field:Json(name = "name")
        val name: String,
        @field:Json(name = "value")
        val value: String,
        @field:Json(name = "lastUpdate")
        val lastUpdate: Instant
) : Serializable {
    companion object
}
