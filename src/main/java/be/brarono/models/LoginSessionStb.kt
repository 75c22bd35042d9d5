/*
 * Holds one stbs entry of a login session: id, PlatformType, entitlementId and serial, all
 * non-null and serialisable, with a Moshi-generated adapter using the same JSON key names.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LoginSessionStb(
        @Json(name = "id")
        val id: String,
        @Json(name = "type")
        val type: PlatformType,
        @Json(name = "entitlementId")
        val entitlementId: String,
        @Json(name = "serial")
        val serial: String
        ) : Serializable {
    companion object
}
