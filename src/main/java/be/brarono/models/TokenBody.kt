/*
 * Holds the JSON fields of a token request body; only the grant type is required, and each of the
 * four string fields may be null.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class TokenBody(
        @field:Json(name = "grant_type") val grantType: GrantType,
        @field:Json(name = "code") val code: String?,
        @field:Json(name = "refresh_token") val refreshToken: String?,
        @field:Json(name = "username") val username: String?,
        @field:Json(name = "password") val password: String?
): Serializable {
    companion object;
}
