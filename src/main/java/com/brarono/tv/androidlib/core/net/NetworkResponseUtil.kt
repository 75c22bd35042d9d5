/*
 * Builds the shared Response results for network calls. One helper wraps a payload together with
 * its okhttp headers as a Success, and the other runs a suspending call and turns any thrown
 * Exception into an Error.
 */
package com.brarono.tv.androidlib.core.net

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.util.log.Log
import okhttp3.Headers

object NetworkResponseUtil {
    private const val TAG = "NetworkResponse"

    fun <T> successWithHeader(data: T, headers: Headers): Response<ResponseWithHeaders<T>, ErrorResponse> {
        return Response.Success(ResponseWithHeaders(
            data = data,
            headers = headers
        ))
    }

    /**
     * Whatever block returns, Success or Error, is passed through unchanged. Only a thrown
     * Exception is converted, into an ErrorResponse that carries its message and full stack trace
     * text, and it is logged at debug level.
     */
    suspend fun <T> runCatching(block: suspend () -> Response<T, ErrorResponse>): Response<T, ErrorResponse> {
        return try {
            block()
        } catch (e: Exception) {
            val error = ErrorResponse().apply {
                stackTrace = e.stackTraceToString()
                errorMessage = e.message
            }.also {
                Log.d(TAG, "block.runCatching() caught an error: $e")
            }
            Response.Error(error)
        }
    }
}
