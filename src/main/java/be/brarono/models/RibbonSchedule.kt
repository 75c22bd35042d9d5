/*
 * Holds one schedule entry for a ribbon and is Serializable; a Moshi adapter is generated for it.
 * id and published are required, and blackouts and accessibilityOptions default to empty lists.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class RibbonSchedule(
    @Json(name = "id") val id: String,
    @Json(name = "programId") val programId: String?,
    @Json(name = "published") val published: ScheduleTime,
    @Json(name = "blackouts") val blackouts: List<String> = emptyList(),
    @Json(name = "accessibilityOptions") val accessibilityOptions: List<AccessibilityOption> = emptyList()
): Serializable {
    companion object {
    }
}
