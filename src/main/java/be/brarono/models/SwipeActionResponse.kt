/*
 * Response carrying a single required string id, exchanged as JSON under the key id.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SwipeActionResponse(
        @Json(name = "id") val id: String
): Serializable {
    companion object
}
