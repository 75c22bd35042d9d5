/*
 * Holds the fields sent to register a set-top box session, with JSON keys equal to the property
 * names. Moshi generates its adapter, and only version and type may be null.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SessionStbRegistrationRequestBody(
        @field:Json(name = "version")
        val version: Int?,
        @field:Json(name = "type")
        val type: PlatformType?,
        @field:Json(name = "model")
        val model: String,
        @field:Json(name = "serial")
        val serial: String,
        @field:Json(name = "chipId")
        val chipId: String,
        @field:Json(name = "clientId")
        val clientId: String,
        @field:Json(name = "hash")
        val hash: String
): Serializable {
    /**
     * The empty companion gives extension functions a place to attach to the type.
     */
    companion object
}
