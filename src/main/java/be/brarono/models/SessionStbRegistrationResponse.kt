/*
 * Holds the registration reply, a required device string and a token that may be null, with a
 * Moshi-generated adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SessionStbRegistrationResponse(
        @field:Json(name = "device")
        val device: String,
        @field:Json(name = "token")
        val token: String?
) : Serializable {
    companion object
}
