/*
 * Exposes the pricing and purchase endpoints as suspend functions that return a Response holding
 * either the payload or an ErrorResponse. Every method takes one path: it builds a call on
 * ServiceSupplier.pricingService, passing its arguments through unchanged, and hands that call to
 * NetworkManager.enqueue inside suspendResponse. suspendResponse is inherited from BaseDataSource,
 * which gets the dispatcher passed to the constructor. The class keeps no state of its own, so
 * here no call depends on another.
 */
package com.brarono.tv.androidlib.datasource.pricing

import be.brarono.models.PlatformType
import be.brarono.models.ProposedVodPrice
import be.brarono.models.Purchase
import be.brarono.models.PurchaseCommit
import be.brarono.models.PurchaseStart
import be.brarono.models.PurchaseUpdate

import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.CoroutineDispatcher

class PricingRemoteDataSource(dispatcher: CoroutineDispatcher) : BaseDataSource(true, dispatcher) {

    /**
     * The return type is inferred from suspendResponse rather than declared. The same holds for
     * startBundlePurchase, updatePurchase and getProposedBundlePrice, unlike the other methods.
     */
    suspend fun startVodPurchase(vodId: String, body: PurchaseStart) = suspendResponse {
        NetworkManager.enqueue(
            ServiceSupplier.pricingService.startVodPurchase(vodId, body)
        )
    }

    suspend fun startBundlePurchase(bundleId: String, body: PurchaseStart) = suspendResponse {
        NetworkManager.enqueue(
            ServiceSupplier.pricingService.startBundlePurchase(bundleId, body)
        )
    }

    suspend fun commitPurchase(purchaseId: String, body: PurchaseCommit): Response<Purchase, ErrorResponse> = suspendResponse {
        NetworkManager.enqueue(
            ServiceSupplier.pricingService.commitPurchase(purchaseId, body)
        )
    }

    suspend fun updatePurchase(purchaseId: String, body: PurchaseUpdate) = suspendResponse {
        NetworkManager.enqueue(
            ServiceSupplier.pricingService.updatePurchase(purchaseId, body)
        )
    }


    /**
     * Sends no arguments, so the list in the Response is whatever the service returns for the
     * current session.
     */
    suspend fun getPurchases(): Response<List<Purchase>, ErrorResponse> = suspendResponse {
        NetworkManager.enqueue(
            ServiceSupplier.pricingService.getPurchases()
        )
    }

    /**
     * Cancels the purchase with the given ID.
     *
     * @param purchaseId ID of purchase to cancel
     * @return Empty response on success
     */
    suspend fun cancelPurchase(purchaseId: String): Response<Unit, ErrorResponse> = suspendResponse {
        NetworkManager.enqueue(
            ServiceSupplier.pricingService.cancelPurchase(purchaseId)
        )
    }

    /**
     * Unlike getProposedBundlePrice, the VOD price lookup also sends a catalogId along with the
     * platform type and entitlement.
     */
    suspend fun getProposedVodPrice(vodId: String, platformType: PlatformType, entitlementId: String, catalogId: String): Response<ProposedVodPrice, ErrorResponse> = suspendResponse {
        NetworkManager.enqueue(
            ServiceSupplier.pricingService.getProposedVodPrice(vodId, platformType, entitlementId, catalogId)
        )
    }

    suspend fun getProposedBundlePrice(bundleId: String, platformType: PlatformType, entitlementId: String) = suspendResponse {
        NetworkManager.enqueue(
            ServiceSupplier.pricingService.getProposedBundlePrice(bundleId, platformType, entitlementId)
        )
    }

}
