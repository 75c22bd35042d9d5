/*
 * Serializable id and image pair with JSON field names and a generated Moshi adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class AvatarElement(
    @field:Json(name = "id")
    val id : String,
    @field:Json(name = "image")
    val image: String
): Serializable {
    companion object
}
