/*
 * Holds four required strings read from JSON under keys identical to the property names, including
 * "enviroment". Moshi generates its adapter, and instances are Serializable.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BootstrapDiscover(
    @Json(name = "location")
    val location: String,
    @Json(name = "enviroment")
    val enviroment: String,
    @Json(name = "imageLocation")
    val imageLocation: String,
    @Json(name = "thumbnailLocation")
    val thumbnailLocation: String
) : Serializable {
    companion object
}
