/*
 * Holds a series lineup's schedules, programs and seasons, each defaulting to an empty list, with
 * a Moshi-generated JSON adapter and Java serialization.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SeriesLineup(
    @Json(name = "schedules") val schedules: List<Schedule> = listOf(),
    @Json(name = "programs") val programs: List<Program> = listOf(),
    @Json(name = "seasons") val seasons: List<Season> = listOf(),
) : Serializable {
    companion object
}
