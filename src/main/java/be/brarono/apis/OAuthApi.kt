package be.brarono.apis

import be.brarono.infrastructure.BasicClientAuth
import be.brarono.models.GrantType
import be.brarono.models.OAuthTokenResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * OAuth 2 token endpoint: exchanges an authorization code, a refresh token or a username and password for tokens.
 */
interface OAuthApi {
    /**
     * Get access and refresh tokens.
     * @param grantType The grant type.
     * @param code The authorization code (grant type authorization_code). (optional)
     * @param refreshToken The refresh token (grant type refresh_token). (optional)
     * @param username The username (grant type password). (optional)
     * @param password The password (grant type password). (optional)
     * @return [Call]<[OAuthTokenResponse]>
     */
    @Headers("Accept: application/json")
    @BasicClientAuth
    @FormUrlEncoded
    @POST("oauth/v1/token")
    fun token(
        @Field("grant_type") grantType: GrantType,
        @Field("code") code: String? = null,
        @Field("refresh_token") refreshToken: String? = null,
        @Field("username") username: String? = null,
        @Field("password") password: String? = null
    ): Call<OAuthTokenResponse>
}
