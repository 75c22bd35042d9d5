/*
 * Pairs a decoded response body with the okhttp headers it arrived with.
 */
package com.brarono.tv.androidlib.core.net

import okhttp3.Headers

data class ResponseWithHeaders<T>(
        val data: T,
        val headers: Headers
)
