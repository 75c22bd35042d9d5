/*
 * Holds one profile entry for JSON through a generated Moshi adapter and for Java serialization;
 * master and fallback default to false when omitted.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class DeviceProfileElement(
        @Json(name = "id") val id: String,
        @Json(name = "profile") val profile: ProfileElementData,
        @Json(name = "image") val image: String,
        @Json(name = "master") val master: Boolean = false,
        @Json(name = "fallback") val fallback: Boolean = false
): Serializable{
    companion object
}
