/*
 * Builds uniform error objects from failed Retrofit responses or thrown exceptions. It reads JSON
 * fields from the error body when it can. Otherwise it falls back to error codes derived by
 * matching the lowercased error text. Callers then query the result through predicates for
 * network, HTTP status and unsupported-version cases.
 */
package com.brarono.tv.androidlib.core.util

import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.util.log.Log
import java.util.Locale
import org.json.JSONObject
import retrofit2.Response

class ErrorResponse {

    companion object {

        private const val TAG = "ErrorResponse"
        const val HTTP_STATUS_CODE_NETWORK_ERROR = -1
        const val HTTP_STATUS_CODE_UNAUTHORIZED = 401
        const val HTTP_STATUS_CODE_FORBIDDEN = 403
        const val HTTP_STATUS_CODE_GONE = 410

        /**
         * errorCode starts as the HTTP status as text, e.g. "404". It is replaced only by JSON
         * fields or by the fallback code.
         */
        fun <T> parseError(error: Response<T>) : ErrorResponse {
            val backupError = error.code().toString()
            val result = ErrorResponse(backupError)

            try {
                result.httpStatusCode = error.code()
                // A null body throws here and sends control to the fallback branch, as does any
                // body that is not valid JSON.
                error.errorBody()!!.string().let {
                    val json = JSONObject(it)
                    if (json.has("errorId")) {
                        result.errorId = json.getString("errorId")
                    }
                    if (json.has("code")) {
                        result.errorCode = json.getString("code")
                    }
                    if (json.has("message")) {
                        result.errorMessage = json.getString("message")
                    }
                    // This check runs after "code", so an "error" field overwrites a "code" field
                    // when both are present.
                    if (json.has("error")) {
                        result.errorCode = json.getString("error")
                    }
                    if (json.has("error_hint")) {
                        result.errorHint = json.getString("error_hint")
                    }
                }
            } catch (e: Exception) {
                // The fallback always overwrites errorCode. A 500 response whose text matches no
                // known socket error becomes "HTTP_ERROR_500".
                getErrorCode(error.toString().lowercase(Locale.ROOT), error.code()).apply {
                    result.errorCode = this
                }
                // Any failure while reading the body again is swallowed, leaving errorMessage as
                // it was.
                try {
                    result.errorMessage = error.errorBody()?.string()
                } catch (ignore: Exception) {
                }
                Log.e(TAG, "Response code: ${result.errorCode} message: ${result.errorMessage}")
            }
            return result
        }

        /**
         * httpStatusCode stays at its default of -1 here, so isNetworkError() returns true for
         * every error built from a Throwable.
         */
        fun parseError(error: Throwable) : ErrorResponse {
            val result = ErrorResponse().apply {
                errorCode = getErrorCode(error.toString().lowercase(Locale.ROOT))
                errorMessage = error.message
            }
            Log.e(TAG, "Response code: ${result.errorCode} message: ${result.errorMessage}")
            return result
        }

        /**
         * The checks run in order and the first substring match wins. Input is expected in
         * lowercase, so an UnknownHostException's text gives "EUNKNOWNHOST". With no match, a
         * non-null code gives "HTTP_ERROR_<code>" and a null code gives "UNKNOWN".
         */
        private fun getErrorCode(error: String, code: Int? = null): String {
            return when {
                error.contains("connection reset by peer") -> "ECONNRESET"
                error.contains("econnrefused") || error.contains("failed to connect to") -> "ECONNREFUSED"
                error.contains("ehostunreach") || error.contains("no route to host") -> "EHOSTUNREACH"
                error.contains("enetunreach") || error.contains("network is unreachable") -> "ENETUNREACH"
                error.contains("unknownhostexception") -> "EUNKNOWNHOST"
                error.contains("software caused connection abort") -> "ECONNABORTED"
                error.contains("sslhandshakeexception") -> "ESSLHANDSHAKE"
                code != null -> "HTTP_ERROR_$code"
                else -> "UNKNOWN"
            }
        }

        fun createNetworkErrorResponse(): ErrorResponse {
            return ErrorResponse(HTTP_STATUS_CODE_NETWORK_ERROR)
        }

        /**
         * errorCode takes the TrnKey's value string, and the HTTP status stays -1.
         */
        fun createDetailAdult(): ErrorResponse {
            return ErrorResponse(TrnKey.DETAIL_ADULT_WARNING)
        }
    }

    var errorId: String? = null
    var errorCode: String? = null
    var errorMessage: String? = null
    var errorHint: String? = null
    /**
     * The default -1 equals HTTP_STATUS_CODE_NETWORK_ERROR, so any instance without a status set
     * counts as a network error.
     */
    var httpStatusCode = -1
    var stackTrace: String? = null
    /**
     * Setting true overwrites errorMessage and errorCode. Setting false leaves both untouched.
     */
    var isCanceled = false
        set(canceled) {
            field = canceled
            if (field) {
                errorMessage = "Request canceled by client"
                errorCode = "ECONNABORTED"
            }
        }

    constructor() {}

    constructor(errorCode: String?) {
        this.errorCode = errorCode
    }

    constructor(errorCode: TrnKey) {
        this.errorCode = errorCode.value
    }

    constructor(httpStatusCode: Int) {
        this.httpStatusCode = httpStatusCode
    }

    override fun toString(): String {
        return "ErrorResponse(errorId=$errorId, errorCode=$errorCode, errorMessage=$errorMessage, httpStatusCode=$httpStatusCode)"
    }

    /**
     * Integer division maps 500–599 to 5, e.g. 503 / 100 = 5. The default -1 gives 0.
     */
    fun isStatusCode5xx(): Boolean {
        return httpStatusCode / 100 == 5
    }

    private fun isUnsupportedAppVersion(): Boolean {
        return isErrorCodeIgnoreCase("API_UNSUPPORTED_APP_VERSION")
    }

    private fun isUnsupportedOsVersion(): Boolean {
        return isErrorCodeIgnoreCase("API_UNSUPPORTED_OS_VERSION")
    }

    fun isUnsupportedVersion() = isUnsupportedAppVersion() || isUnsupportedOsVersion()

    /**
     * A server-supplied errorMessage wins over the translated fallback. The result is null when
     * the code is neither unsupported-version value.
     */
    fun getUnsupportedVersionTranslatedMessage() = when {
        isUnsupportedAppVersion() -> errorMessage ?: Translation.errorUnsupportedAppVersion
        isUnsupportedOsVersion() -> errorMessage ?: Translation.errorUnsupportedOSVersion
        else -> null
    }

    /**
     * A null errorCode returns false rather than throwing.
     */
    private fun isErrorCodeIgnoreCase(code: String): Boolean = errorCode.equals(code, true)

    fun isNetworkError() = httpStatusCode == HTTP_STATUS_CODE_NETWORK_ERROR
    fun isStatusCodeUnauthorized() = httpStatusCode == HTTP_STATUS_CODE_UNAUTHORIZED
    fun isStatusCodeForbidden() = httpStatusCode == HTTP_STATUS_CODE_FORBIDDEN
    fun isStatusCodeGone() = httpStatusCode == HTTP_STATUS_CODE_GONE
}
