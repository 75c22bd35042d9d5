/*
 * Serializable JSON model of a channel: a required id plus schedules, which default to an empty
 * list when absent.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class RibbonChannel(
    @Json(name = "id") val id: String,
    @Json(name = "schedules") val schedules: List<RibbonSchedule> = emptyList()
) : Serializable {
    companion object
}
