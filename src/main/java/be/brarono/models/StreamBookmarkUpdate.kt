/*
 * Holds a stream bookmark update, a position and a size, serialized by a Moshi-generated adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class StreamBookmarkUpdate(
    @Json(name = "position")
    val position: Long,
    @Json(name = "size")
    val size: Long
) : Serializable {
    companion object;
}
