/*
 * A Moshi-serializable list of schedules that stays empty when "schedules" is absent.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProgramLineup(
    @Json(name = "schedules") val schedules: List<Schedule> = listOf()
) : Serializable {

    companion object
}
