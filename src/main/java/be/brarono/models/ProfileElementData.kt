/*
 * Holds a profile's name, optional avatar and catalog as a serializable value, and Moshi maps each
 * property to the JSON key of the same name.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProfileElementData(
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String?,
    @Json(name = "catalog") val catalog: String
) : Serializable {
    companion object
}
