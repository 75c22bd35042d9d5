/*
 * Checks the input each grant type needs and returns an error without a network call when it is
 * missing. Every valid request goes through one private helper that calls the remote data source
 * and, on success, stores the returned tokens in UserPreferences. Callers get back exactly the
 * Response the data source produced, and later readers of the preferences see the newest tokens.
 */
package com.brarono.tv.androidlib.repository.oauth

import be.brarono.models.GrantType
import be.brarono.models.OAuthTokenResponse
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.oauth.OAuthRemoteDataSource
import kotlinx.coroutines.Dispatchers

class OAuthRepositoryImpl : OAuthRepository {

    /**
     * Created with Dispatchers.IO when this repository is constructed, and every token request
     * here goes through it.
     */
    private val remoteDataSource = OAuthRemoteDataSource(Dispatchers.IO)

    override suspend fun getTokensWithCode(code: String?): Response<OAuthTokenResponse, ErrorResponse> {
        // A null code returns Response.Error with ErrorResponse(null) and leaves the stored tokens
        // untouched.
        return if (code == null) {
            Response.Error(ErrorResponse(null))
        } else {
            getTokens(GrantType.AUTHORIZATION_CODE, code = code)
        }
    }

    override suspend fun getTokensWithPassword(
        username: String?,
        password: String?
    ): Response<OAuthTokenResponse, ErrorResponse> {
        // Both credentials must be present, and either one being null is enough to return the
        // error.
        return if (username == null || password == null) {
            Response.Error(ErrorResponse(null))
        } else {
            getTokens(GrantType.PASSWORD, username = username, password = password)
        }
    }

    override suspend fun getTokensWithRefreshToken(
        refreshToken: String?
    ): Response<OAuthTokenResponse, ErrorResponse> {
        return if (refreshToken == null) {
            Response.Error(ErrorResponse(null))
        } else {
            getTokens(GrantType.REFRESH_TOKEN, refreshToken = refreshToken)
        }
    }

    /**
     * Named defaults keep the fields a grant type does not use as null; the password grant, for
     * example, sends code and refreshToken as null.
     */
    private suspend fun getTokens(
        grantType: GrantType,
        code: String? = null,
        refreshToken: String? = null,
        username: String? = null,
        password: String? = null
    ): Response<OAuthTokenResponse, ErrorResponse> {
        val response = remoteDataSource.getTokens(
            grantType = grantType,
            code = code,
            refreshToken = refreshToken,
            username = username,
            password = password
        )

        // Only a Success writes preferences, so on Error the previous sessionId and refreshToken
        // stay in place.
        if (response is Response.Success) {
            // The access token is what gets saved as sessionId.
            UserPreferences.sessionId = response.data.accessToken
            UserPreferences.refreshToken = response.data.refreshToken
        }

        return response
    }
}
