/*
 * Name, version and build strings; each JSON key equals the property name, and all three are
 * required.
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.io.Serializable

data class ApplicationInfo(
    @Json(name = "name")
    val name: String,
    @Json(name = "version")
    val version: String,
    @Json(name = "build")
    val build: String
) : Serializable {
    companion object
}
