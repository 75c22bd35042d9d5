/*
 * Reminder tied to an asset by type and id, with optional minutes, parsed by a generated Moshi
 * adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ReminderElement(
    @Json(name = "type") val type: AssetType,
    @Json(name = "id") val id: String,
    @Json(name = "minutes") val minutes: Int?
) : Serializable {
    companion object
}
