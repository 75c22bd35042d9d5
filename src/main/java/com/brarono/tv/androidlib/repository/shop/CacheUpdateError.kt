/*
 * Sealed failure type for cache updates: an unfinished request or a wrapped network ErrorResponse.
 */
package com.brarono.tv.androidlib.repository.shop

import com.brarono.tv.androidlib.core.util.ErrorResponse

sealed interface CacheUpdateError {
    data object UnfinishedRequest: CacheUpdateError
    data class NetworkError(val error: ErrorResponse): CacheUpdateError
}
