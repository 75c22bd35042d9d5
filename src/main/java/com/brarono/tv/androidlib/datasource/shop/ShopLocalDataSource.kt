/*
 * Keeps the latest shop product list in memory as a StateFlow, which holds Resource.Loading until
 * the first update. updateProductCache replaces the stored Resource with just its products list,
 * and each flow from filterByProductId reruns its lookup on every replacement.
 */
package com.brarono.tv.androidlib.datasource.shop

import be.brarono.models.ShopProduct
import be.brarono.models.ShopProductList
import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.mapNullToError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

class ShopLocalDataSource(dispatcher: CoroutineDispatcher) : BaseDataSource(false, dispatcher) {

    private val _productCache = MutableStateFlow<Resource<List<ShopProduct>, ErrorResponse>>(Resource.Loading())
    val productCache: StateFlow<Resource<List<ShopProduct>, ErrorResponse>> = _productCache.asStateFlow()

    suspend fun updateProductCache(productsResponse: Resource<ShopProductList, ErrorResponse>) {
        // StateFlow conflates equal values, so emitting a list equal to the current one is not
        // delivered again to collectors.
        _productCache.emit(productsResponse.map { it.products })
    }

    fun filterByProductId(productId: String): Flow<Resource<ShopProduct, FilterByProductError>> {
        return _productCache.map {
            // firstOrNull takes the first match when ids repeat and null when none match; cache
            // errors become NetworkError, and the null case goes to mapNullToError as
            // ProductNotFound.
            it.map { products ->
                products.firstOrNull { product ->
                    product.id == productId
                }
            }.mapError<FilterByProductError> { error -> FilterByProductError.NetworkError(error) }.mapNullToError(FilterByProductError.ProductNotFound(productId))
        }
    }
}
