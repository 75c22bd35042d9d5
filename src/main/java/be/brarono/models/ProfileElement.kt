/*
 * A profile entry that Moshi maps through a generated adapter. A missing "master" key defaults
 * master to false.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProfileElement(
    @Json(name = "id") val id: String,

    @Json(name = "profile") val profile: ProfileElementData,

    @Json(name = "image") val image: String,

    @Json(name = "master") val master: Boolean = false

): Serializable {
    companion object
}
