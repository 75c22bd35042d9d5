/*
 * Declares login by refresh token, password or code, each resolving to a Unit Success or an
 * ErrorResponse, plus logout and removal of old user data. The companion hands out one shared
 * AuthenticationRepositoryImpl.
 */
package com.brarono.tv.androidlib.repository.authentication

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

interface AuthenticationRepository {

    suspend fun loginWithRefreshToken(refreshToken: String): com.brarono.tv.androidlib.data.util.Response<Unit, ErrorResponse>

    suspend fun loginWithPassword(
        username: String,
        password: String,
    ): com.brarono.tv.androidlib.data.util.Response<Unit, ErrorResponse>

    suspend fun loginWithCode(code: String): com.brarono.tv.androidlib.data.util.Response<Unit, ErrorResponse>

    /**
     * Callers that omit the argument get retryOnFailure = true.
     */
    suspend fun logout(retryOnFailure: Boolean = true)

    suspend fun removeOldUserData()

    companion object {
        /**
         * @return a lazy instance of [AuthenticationRepository]
         */
        @get:JvmName("instance")
        val instance: AuthenticationRepository by lazy {
            AuthenticationRepositoryImpl()
        }

        // Returns the same lazily created object as instance.
        fun getInstance(): AuthenticationRepository = instance
    }
}
