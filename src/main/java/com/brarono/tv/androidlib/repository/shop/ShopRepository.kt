package com.brarono.tv.androidlib.repository.shop

import be.brarono.models.ShopProduct
import be.brarono.models.ShopProductStatus

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.shop.FilterByProductError

import kotlinx.coroutines.flow.Flow

interface ShopRepository {

    /**
     *
     * @return een Flow met de products van de gebruiker
     */
    fun getProducts(): Flow<Resource<List<ShopProduct>, ErrorResponse>>
    fun getChannelProducts(channelId: String): Flow<Resource<List<ShopProduct>, ErrorResponse>>

    fun getProduct(productId: String): Flow<Resource<ShopProduct, FilterByProductError>>

    /**
     *
     * @return een Flow met de subscriptiestatus van deze productId
     */
    fun getSubscriptionStatusForProduct(productId: String): Flow<Resource<ShopProductStatus, SubscriptionRequestError>>

    /**
     *
     * @param productId Dit id stelt het product voor dat de gebruiker wilt subscriben
     * @param pinCode De pinCode die bij het request meegestuurd wordt
     */
    suspend fun subscribeToProduct(productId: String, pinCode: String): Response<Unit, ErrorResponse>

    /**
     * Failure is a CacheUpdateError rather than a bare ErrorResponse, so callers can tell an
     * unfinished request from a network error.
     */
    suspend fun updateCache(): Response<Unit, CacheUpdateError>

    companion object {
        // Built on first access to instance. Kotlin's lazy is synchronized by default, so
        // concurrent callers share one ShopRepositoryImpl.
        private val lazyInstance: ShopRepository by lazy {
            ShopRepositoryImpl()
        }
        // Typed as the interface, so callers depend only on ShopRepository.
        val instance: ShopRepository
            get() = lazyInstance
    }

}
