/*
 * Forwards each pricing call unchanged to a remote data source, except for the purchase list,
 * which is read through PurchaseManager's cache. getPurchases serves the cache when it is valid
 * and not skipped. Otherwise it fetches from the data source and records the outcome in that
 * cache, so later calls may be answered without a request. All other calls reach the data source
 * every time and touch no shared state.
 */
package com.brarono.tv.androidlib.repository.pricing

import be.brarono.models.PlatformType
import be.brarono.models.ProposedBundlePrice
import be.brarono.models.ProposedVodPrice
import be.brarono.models.Purchase
import be.brarono.models.PurchaseCommit
import be.brarono.models.PurchaseStart
import be.brarono.models.PurchaseUpdate
import com.brarono.tv.androidlib.business.price.PurchaseManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.pricing.PricingRemoteDataSource
import kotlinx.coroutines.Dispatchers

class PricingRepositoryImpl : PricingRepository {

    /**
     * Created with Dispatchers.IO when this repository is constructed, and used by every method
     * below.
     */
    private val remoteDataSource = PricingRemoteDataSource(Dispatchers.IO)

    override suspend fun cancelPurchase(
        purchaseId: String
    ): Response<Unit, ErrorResponse> {
        return remoteDataSource.cancelPurchase(purchaseId)
    }

    override suspend fun updatePurchase(
        purchaseId: String,
        body: PurchaseUpdate
    ): Response<Purchase, ErrorResponse> {
        return remoteDataSource.updatePurchase(purchaseId, body)
    }

    override suspend fun commitPurchase(
        purchaseId: String,
        body: PurchaseCommit
    ): Response<Purchase, ErrorResponse> {
        return remoteDataSource.commitPurchase(purchaseId, body)
    }

    override suspend fun startBundlePurchase(
        bundleId: String,
        body: PurchaseStart
    ): Response<Purchase, ErrorResponse> {
        return remoteDataSource.startBundlePurchase(bundleId, body)
    }

    override suspend fun startVodPurchase(
        vodId: String,
        body: PurchaseStart
    ): Response<Purchase, ErrorResponse> {
        return remoteDataSource.startVodPurchase(vodId, body)
    }

    override suspend fun getProposedBundlePrice(
        bundleId: String,
        platformType: PlatformType,
        entitlementId: String
    ): Response<ProposedBundlePrice, ErrorResponse> {
        return remoteDataSource.getProposedBundlePrice(bundleId, platformType, entitlementId)
    }

    override suspend fun getPurchases(
        skipCache: Boolean
    ): Response<List<Purchase>, ErrorResponse> {
        // The cache is used only when the caller does not skip it and PurchaseManager reports it
        // valid; with skipCache true, && short-circuits and the validity check is never made.
        return if (!skipCache && PurchaseManager.isCacheValid()) {
            Response.Success(PurchaseManager.cache)
        } else {
            val apiResponse = remoteDataSource.getPurchases()
            if (apiResponse is Response.Success) {
                // A successful fetch refreshes the cache even when skipCache was true, so a forced
                // fetch also updates what later cached calls return.
                PurchaseManager.setCacheSuccess(apiResponse.data)
            } else if (apiResponse is Response.Error) {
                // A failed fetch marks the cache through setCacheError, but the error itself is
                // still passed back to the caller.
                PurchaseManager.setCacheError()
            }
            // Returned as is; a Response that is neither Success nor Error leaves the cache
            // unchanged.
            apiResponse
        }
    }

    override suspend fun getProposedVodPrice(
        vodId: String,
        platformType: PlatformType,
        entitlementId: String,
        catalogId: String
    ): Response<ProposedVodPrice, ErrorResponse> {
        return remoteDataSource.getProposedVodPrice(vodId, platformType, entitlementId, catalogId)
    }
}
