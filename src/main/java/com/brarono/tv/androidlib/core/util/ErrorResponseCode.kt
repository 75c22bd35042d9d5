/*
 * Collects the string error codes that other code compares against errorCode values from error
 * responses.
 */
package com.brarono.tv.androidlib.core.util

object ErrorResponseCode {
    const val ERROR_CODE_SUBSCRIPTION_NEEDED = "error_subscription_needed"
    const val ERROR_CODE_ANONYMOUS_STREAM_NOT_ALLOWED = "error_anonymous_stream_not_allowed"
    /**
     * These two values are the same strings that ErrorResponse compares case-insensitively to
     * detect unsupported versions.
     */
    const val ERROR_API_UNSUPPORTED_APP_VERSION = "API_UNSUPPORTED_APP_VERSION"
    const val ERROR_API_UNSUPPORTED_OS_VERSION = "API_UNSUPPORTED_OS_VERSION"
    const val ERROR_ADULT_MODE_REQUIRED = "error_adult_mode_required"
    const val ERROR_AUTH_RETRIER = "error_auth_retrier"
    const val ERROR_DETAIL_INCORRECT_ARGUMENTS = "error_detail_incorrect_arguments"
    const val ERROR_CONNECTIVITY_LOST = "error_connectivity_lost"
    const val ERROR_PRICING_COUPON_EMPTY = "PRICING_COUPON_EMPTY"
    const val ERROR_PRICING_COUPON_NOT_FOUND = "PRICING_COUPON_NOT_FOUND"
}
