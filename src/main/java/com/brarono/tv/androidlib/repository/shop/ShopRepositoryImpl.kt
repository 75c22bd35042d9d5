/*
 * Serves shop products by pairing a remote source with a local product cache. Product-list and
 * single-product flows first emit Loading, then refresh the cache and replay the cached flow.
 * Channel products skip the cache and come straight from the remote source. Subscribing marks the
 * cache Loading, sends the request, then refreshes the cache.
 */
package com.brarono.tv.androidlib.repository.shop

import be.brarono.models.ShopProduct
import be.brarono.models.ShopProductStatus
import be.brarono.models.ShopProductSubscribe

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.shop.FilterByProductError
import com.brarono.tv.androidlib.datasource.shop.ShopLocalDataSource
import com.brarono.tv.androidlib.datasource.shop.ShopRemoteDataSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class ShopRepositoryImpl : ShopRepository {

    private val remoteDataSource = ShopRemoteDataSource(Dispatchers.IO)
    private val localDataSource = ShopLocalDataSource(Dispatchers.IO)

    override fun getChannelProducts(channelId: String): Flow<Resource<List<ShopProduct>, ErrorResponse>> = flow {
        emit(Resource.Loading())
        emitAll(
            remoteDataSource
                .getChannelProducts(channelId)
                .map { productResource -> productResource.map { it.products } }
        )
    }

    override fun getProducts(): Flow<Resource<List<ShopProduct>, ErrorResponse>> = flow {
        emit(Resource.Loading())

        // The refresh completes before the cache is replayed, so collectors start from fresh data;
        // its Response is ignored here, but every remote Resource, errors included, is written
        // into the cache.
        updateCache()
        emitAll(localDataSource.productCache)
    }

    override fun getProduct(productId: String): Flow<Resource<ShopProduct, FilterByProductError>> = flow {
        emit(Resource.Loading())

        updateCache()

        emitAll(localDataSource.filterByProductId(productId))
    }

    override suspend fun subscribeToProduct(productId: String, pinCode: String): Response<Unit, ErrorResponse> {
        // Collectors of the cache see a pending state until the refresh below replaces it.
        localDataSource.updateProductCache(Resource.Loading())

        val subscribe = ShopProductSubscribe(
            pinCode,
            listOf(productId),
        )
        val result = remoteDataSource.subscribe(subscribe)

        // This refresh runs whatever the subscribe outcome, and the subscribe Response is what
        // gets returned.
        updateCache()

        return result
    }

    override fun getSubscriptionStatusForProduct(productId: String): Flow<Resource<ShopProductStatus, SubscriptionRequestError>> {
        return ShopRepositoryImplGetSubscriptionStatusForProductInlinedMapClosure(getProduct(productId))
    }

    override suspend fun updateCache(): Response<Unit, CacheUpdateError>  {
        // Each remote emission is written to the cache, but only the last one is converted, with
        // UnfinishedRequest passed as the fallback error.
        return remoteDataSource.getProducts()
            .onEach { localDataSource.updateProductCache(it) }
            .last()
            .map(ShopRepositoryImplUpdateCacheClosure2)
            .mapError(ShopRepositoryImplUpdateCacheClosure3)
            .toResponse(Response.Error(CacheUpdateError.UnfinishedRequest))
    }
}
