/*
 * Failure cases for a single-product lookup: the cached list failed to load, or it loaded without
 * that id.
 */
package com.brarono.tv.androidlib.datasource.shop

import com.brarono.tv.androidlib.core.util.ErrorResponse

sealed interface FilterByProductError {
    data class NetworkError(val error: ErrorResponse) : FilterByProductError
    data class ProductNotFound(val productId: String) : FilterByProductError
}
