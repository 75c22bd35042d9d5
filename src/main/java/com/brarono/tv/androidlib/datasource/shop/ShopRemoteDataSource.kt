/*
 * Calls the shop service through NetworkManager to get one channel's products or all products, and
 * to subscribe. The product lists are exposed as flows of Resource built by flowResource.
 * subscribe suspends until the call answers and returns a Response without a body. The dispatcher
 * is handed to BaseDataSource.
 */
package com.brarono.tv.androidlib.datasource.shop

import be.brarono.models.ShopProductList
import be.brarono.models.ShopProductSubscribe
import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class ShopRemoteDataSource(dispatcher: CoroutineDispatcher) : BaseDataSource(true, dispatcher) {

    fun getChannelProducts(channelId: String): Flow<Resource<ShopProductList, ErrorResponse>> = flowResource {
        NetworkManager.enqueue(ServiceSupplier.shopService.getChannelProducts(channelId))
    }

    fun getProducts(): Flow<Resource<ShopProductList, ErrorResponse>> = flowResource {
        NetworkManager.enqueue(ServiceSupplier.shopService.getProducts())
    }

    /**
     * Only success or failure matters here; a success carries Unit.
     */
    suspend fun subscribe(body: ShopProductSubscribe): Response<Unit, ErrorResponse> = suspendResponse {
        NetworkManager.enqueue(ServiceSupplier.shopService.subscribe(body))
    }
}
