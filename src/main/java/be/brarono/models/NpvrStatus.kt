/*
 * Holds a maximum hour count as Int and a used hour count as Float, both nullable, mapped to JSON
 * through Moshi.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class NpvrStatus(
    @field:Json(name = "maximumHours") val maximumHours: Int?,
    @field:Json(name = "usedHours") val usedHours: Float?
) : Serializable {
    companion object
}
