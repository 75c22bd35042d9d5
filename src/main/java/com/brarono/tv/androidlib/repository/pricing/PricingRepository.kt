/*
 * Declares the suspend operations around purchases: starting one for a bundle or a VOD item,
 * updating, committing or cancelling it by id, listing purchases, and fetching proposed bundle and
 * VOD prices for a platform and entitlement. Every call returns a Response that carries either its
 * result or an ErrorResponse. The companion supplies a single lazily built implementation that all
 * callers share.
 */
package com.brarono.tv.androidlib.repository.pricing

import be.brarono.models.PlatformType
import be.brarono.models.ProposedBundlePrice
import be.brarono.models.ProposedVodPrice
import be.brarono.models.Purchase
import be.brarono.models.PurchaseCommit
import be.brarono.models.PurchaseStart
import be.brarono.models.PurchaseUpdate
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

interface PricingRepository {

    suspend fun cancelPurchase(
        purchaseId: String
    ): Response<Unit, ErrorResponse>

    suspend fun updatePurchase(
        purchaseId: String,
        body: PurchaseUpdate
    ): Response<Purchase, ErrorResponse>

    suspend fun commitPurchase(
        purchaseId: String,
        body: PurchaseCommit
    ): Response<Purchase, ErrorResponse>

    suspend fun startBundlePurchase(
        bundleId: String,
        body: PurchaseStart
    ): Response<Purchase, ErrorResponse>

    suspend fun startVodPurchase(
        vodId: String,
        body: PurchaseStart
    ): Response<Purchase, ErrorResponse>

    suspend fun getProposedBundlePrice(
        bundleId: String,
        platformType: PlatformType,
        entitlementId: String
    ): Response<ProposedBundlePrice, ErrorResponse>

    /**
     * Defaults to false, so a plain call may be answered from the cached purchase list; passing
     * true always goes to the remote source.
     */
    suspend fun getPurchases(
        skipCache: Boolean = false
    ): Response<List<Purchase>, ErrorResponse>

    suspend fun getProposedVodPrice(
        vodId: String,
        platformType: PlatformType,
        entitlementId: String,
        catalogId: String
    ): Response<ProposedVodPrice, ErrorResponse>

    companion object {
        private val lazyInstance by lazy {
            PricingRepositoryImpl()
        }

        // JvmName compiles this getter as instance() rather than getInstance(), which would
        // otherwise clash with the explicit getInstance() below; Java callers can use either name.
        @get:JvmName("instance")
        val instance: PricingRepository
            get() = lazyInstance

        fun getInstance(): PricingRepository = instance
    }
}
