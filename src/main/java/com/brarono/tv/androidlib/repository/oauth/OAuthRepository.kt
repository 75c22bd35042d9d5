/*
 * Declares three ways to obtain OAuth tokens (an authorization code, a username and password, or a
 * refresh token), each a suspend call that yields either a token response or an ErrorResponse, and
 * a companion that hands out one shared implementation.
 */
package com.brarono.tv.androidlib.repository.oauth

import be.brarono.models.OAuthTokenResponse
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

interface OAuthRepository {

    suspend fun getTokensWithCode(code: String?): Response<OAuthTokenResponse, ErrorResponse>

    suspend fun getTokensWithPassword(
        username: String?,
        password: String?
    ): Response<OAuthTokenResponse, ErrorResponse>

    suspend fun getTokensWithRefreshToken(
        refreshToken: String?
    ): Response<OAuthTokenResponse, ErrorResponse>

    companion object {
        // Built on the first read of instance, and Kotlin's default lazy is synchronized, so
        // concurrent first callers receive the same object.
        private val lazyInstance by lazy {
            OAuthRepositoryImpl()
        }

        val instance: OAuthRepository
            get() = lazyInstance
    }
}
