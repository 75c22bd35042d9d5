/*
 * Wraps any ErrorResponse from a cache update in CacheUpdateError.NetworkError, whatever its
 * status or code.
 */
package com.brarono.tv.androidlib.repository.shop

import com.brarono.tv.androidlib.core.util.ErrorResponse

internal object ShopRepositoryImplUpdateCacheClosure3 : (ErrorResponse) -> CacheUpdateError
{
	override fun invoke(response: ErrorResponse): CacheUpdateError = CacheUpdateError.NetworkError(response)
}
