/*
 * Recording buffer and protection settings, parsed by a generated Moshi adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class RecordingOptions(
    @Json(name = "beginBuffer") val beginBuffer: Int = 0,
    @Json(name = "endBuffer") val endBuffer: Int = 0,
    @Json(name = "deleteProtected") val deleteProtected: Boolean = false
) : Serializable {
    companion object
}
