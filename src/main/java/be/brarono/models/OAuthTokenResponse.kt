/*
 * Holds a token reply whose type and access token are required and whose refresh token may be
 * absent, using snake_case JSON keys.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class OAuthTokenResponse(
    @field:Json(name = "token_type") val tokenType: String,
    @field:Json(name = "access_token") val accessToken: String,
    @field:Json(name = "refresh_token") val refreshToken: String?
) : Serializable {
    companion object
}
