/*
 * Carries three optional channel logo strings; ChannelImagesJsonAdapter leaves any absent or null
 * JSON field as null.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ChannelImages (

    @Json(name = "defaultLogo")
    val defaultLogo: String?,


    @Json(name = "squareLogo")
    val squareLogo: String?,


    @Json(name = "posterLogo")
    val posterLogo: String?
): Serializable {
    companion object
}
