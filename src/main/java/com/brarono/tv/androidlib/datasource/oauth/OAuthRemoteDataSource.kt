/*
 * Requests OAuth access and refresh tokens: the grant type and optional credentials go to the
 * OAuth service's token call, that call is run through NetworkManager, and BaseDataSource's
 * suspendResponse wrapper returns the outcome as a Response holding either an OAuthTokenResponse
 * or an ErrorResponse.
 */
package com.brarono.tv.androidlib.datasource.oauth

import be.brarono.models.GrantType
import be.brarono.models.OAuthTokenResponse
import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import kotlinx.coroutines.CoroutineDispatcher

/**
 * OAuth remote Data Source.
 *
 * Makes request to OAuth API Service.
 *
 * @param dispatcher The dispatcher main work.
 */
class OAuthRemoteDataSource(
    dispatcher: CoroutineDispatcher
) : BaseDataSource(
    true,
    dispatcher
) {

    /** Gets Access and Refresh Tokens. */
    suspend fun getTokens(
        grantType: GrantType,
        code: String?,
        refreshToken: String?,
        username: String?,
        password: String?,
    ): Response<OAuthTokenResponse, ErrorResponse> = suspendResponse(false) {
        // Every argument, null or not, is forwarded unchanged in the given order, so the data
        // source itself does no per-grant-type checks.
        NetworkManager.enqueue(
            ServiceSupplier.oAuthService.token(
                grantType,
                code,
                refreshToken,
                username,
                password,
            )
        )
    }
}
