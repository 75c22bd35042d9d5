/*
 * Returns an immediate successful result holding no session, without making any network request.
 */
package com.brarono.tv.androidlib.datasource.api

import be.brarono.models.LoginSession
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

internal suspend fun getEmptySession(): Response<LoginSession?, ErrorResponse> {
    return Response.Success(null)
}
