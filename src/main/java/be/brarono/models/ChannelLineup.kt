/*
 * Holds one decoded lineup of schedule, program, season and series lists, read through a
 * Moshi-generated adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Each list defaults to empty, so a missing key yields an empty list rather than an error.
 */
@JsonClass(generateAdapter = true)
data class ChannelLineup(
        @Json(name = "schedules")
        val schedules: List<Schedule> = listOf(),

        @Json(name = "programs")
        val programs: List<Program> = listOf(),

        @Json(name = "seasons")
        val seasons: List<Season> = listOf(),

        @Json(name = "series")
        val series: List<Series> = listOf()
) : Serializable {
    companion object
}
