/*
 * Wraps the pricing repository to start, update, commit and cancel VOD and bundle purchases, and
 * keeps committed purchases in its inherited array cache. Start calls build their request from the
 * catalog id and the stored device id. Only a successful commit adds the returned purchase to the
 * cache. The query helpers take a purchase list from the caller and match each purchase by content
 * id, item id and validity at the current instant. They then pick the one that stays valid the
 * longest.
 */
package com.brarono.tv.androidlib.business.price

import be.brarono.models.ProposedVodUpsellBundleResolution
import be.brarono.models.Purchase
import be.brarono.models.PurchaseCommit
import be.brarono.models.PurchaseStart
import be.brarono.models.PurchaseType
import be.brarono.models.PurchaseUpdate
import com.brarono.tv.androidlib.cache.ArrayCache
import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.price.hasItem
import com.brarono.tv.androidlib.data.price.isBundle
import com.brarono.tv.androidlib.data.price.isLongerValidThen
import com.brarono.tv.androidlib.data.price.isValid
import com.brarono.tv.androidlib.data.price.isVod
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.pricing.PricingRepository

object PurchaseManager : ArrayCache<Purchase>() {
    private val pricingRepository = PricingRepository.instance

    private val supportedPurchaseTypes = listOf(PurchaseType.TVOD, PurchaseType.BUNDLE)

    /**
     * The device id is read from UserPreferences on every call, so a start request carries
     * whatever id is stored at that moment.
     */
    private fun getPurchaseStart(catalogId: String): PurchaseStart = PurchaseStart(
        catalogId = catalogId,
        deviceId = UserPreferences.deviceId
    )

    suspend fun startBundlePurchase(bundleId: String, catalogId: String): Response<Purchase, ErrorResponse> =
        pricingRepository.startBundlePurchase(bundleId, getPurchaseStart(catalogId))

    suspend fun startVodPurchase(vodId: String, catalogId: String): Response<Purchase, ErrorResponse> =
        pricingRepository.startVodPurchase(vodId, getPurchaseStart(catalogId))

    suspend fun commitPurchase(purchaseId: String, itemId: String, pin: String): Response<Purchase, ErrorResponse> {
        val purchaseCommit = PurchaseCommit(
            itemId = itemId,
            pinCode = pin
        )

        val response = pricingRepository.commitPurchase(purchaseId, purchaseCommit)

        // Error responses leave the cache untouched, and the caller gets the repository result
        // either way.
        when (response) {
            is Response.Success -> {
                addItemToCache(response.data)
            }
            else -> { }
        }

        return response
    }

    suspend fun updatePurchase(purchaseId: String, code: String): Response<Purchase, ErrorResponse> {
        val purchaseUpdate = PurchaseUpdate(value = code)
        return pricingRepository.updatePurchase(purchaseId, purchaseUpdate)
    }

    suspend fun cancelPurchase(purchaseId: String) {
        pricingRepository.cancelPurchase(purchaseId)
    }

    override val cacheTimeoutType = CacheTimeout.CacheType.PURCHASE

    /**
     * A purchase counts only if it is for this VOD, lists streamId among its items and is still
     * valid now, so the same list can give a different answer later.
     */
    private fun hasValidPurchaseForVod(purchase: Purchase, vodId: String, streamId: String): Boolean =
            purchase.isVod(vodId) && purchase.hasItem(streamId) && purchase.isValid(DateUtil.currentInstant())

    private fun hasValidPurchaseForBundle(purchase: Purchase, bundleId: String, resolutionId: String): Boolean =
            purchase.isBundle(bundleId) && purchase.hasItem(resolutionId) && purchase.isValid(DateUtil.currentInstant())

    /**
     * Returns at the first match; an empty list gives false.
     */
    fun hasValidPurchaseForVod(purchases: List<Purchase>, vodId: String, streamId: String): Boolean {
        for (purchase in purchases) {
            if (hasValidPurchaseForVod(purchase, vodId, streamId)) return true
        }

        return false
    }

    fun getValidPurchasesForVod(purchases: List<Purchase>, vodId: String, streamId: String): List<Purchase> =
            purchases.filter { hasValidPurchaseForVod(it, vodId, streamId) }

    /**
     * Second is returned whenever first is null or not longer valid, so a null first yields second
     * and two nulls yield null.
     */
    private fun getLongestPurchase(first: Purchase?, second: Purchase?): Purchase? =
            if (first?.isLongerValidThen(second) == true) first else second

    /**
     * Takes the matching purchase with the latest validUntil and compares it with
     * longestValidPurchase. If nothing matches, the passed-in purchase comes back, so one call's
     * result can be fed into the next to keep the longest across several lists.
     */
    fun getLongestValidPurchaseForVod(purchases: List<Purchase>, longestValidPurchase: Purchase?, vodId: String, streamId: String): Purchase? =
            getLongestPurchase(purchases.filter { hasValidPurchaseForVod(it, vodId, streamId) }.maxByOrNull { it.validUntil }, longestValidPurchase)

    fun getLongestValidPurchaseForBundle(purchases: List<Purchase>, longestValidPurchase: Purchase?, bundleId: String, resolutions: List<ProposedVodUpsellBundleResolution>): Purchase? =
            getLongestPurchase(purchases.filter {
                // A purchase matches when any offered resolution id is one of its items for this
                // bundle and it is valid now. With no resolutions nothing matches, and the result
                // is just longestValidPurchase.
                if (resolutions.isEmpty()) {
                    false
                } else {
                    var result = false

                    for (resolution in resolutions) {
                        if (hasValidPurchaseForBundle(it, bundleId, resolution.resolutionId)) {
                            result = true
                            break
                        }
                    }

                    result
                }
            }.maxByOrNull { it.validUntil }, longestValidPurchase)

    fun getSupportedPurchaseTypes() = supportedPurchaseTypes
}
