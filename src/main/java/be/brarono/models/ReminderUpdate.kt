/*
 * Holds one optional minutes count, is Serializable, and is read and written as JSON by
 * ReminderUpdateJsonAdapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ReminderUpdate(
    @Json(name = "minutes")
    val minutes: Int?
) : Serializable {
    companion object
}
