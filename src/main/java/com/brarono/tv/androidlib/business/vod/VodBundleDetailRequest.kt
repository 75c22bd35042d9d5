/*
 * Loads a bundle's detail on the main scope. It then fetches, in parallel, the customer's
 * purchases, the bundle's device prices and, for a bundle of a single series, that series'
 * seasons. These are filled into the VodBundleDetail, which goes to the success listener. Only a
 * failed bundle fetch reaches the error listener; failed side fetches become empty lists or null
 * seasons, so the detail is still delivered.
 */
package com.brarono.tv.androidlib.business.vod

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.price.DeviceBundlePricesRequest
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.price.isBundle
import com.brarono.tv.androidlib.data.price.isValid
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.pricing.PricingRepository
import com.brarono.tv.androidlib.repository.vod.VodRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Requests a VOD bundle with its prices per device, the customer's purchases of it and, for a
 * bundle of one series, the seasons of that series.
 */
class VodBundleDetailRequest(private val bundleId: String) : BusinessRequest<VodBundleDetail>() {

    private val requestScope = ThreadHelper.provideMainScope()
    private val vodRepository = VodRepository.getInstance()

    override fun get() {
        requestScope.launch {
            when (val result = vodRepository.getBundleDetail(bundleId)) {
                is Response.Success -> mListener?.onSuccess(fetchRemainingData(VodBundleDetail(result.data)))
                is Response.Error -> mErrorListener.onError(result.error)
            }
        }
    }

    /**
     * coroutineScope runs the async fetches concurrently and returns only when all of them have
     * finished.
     */
    private suspend fun fetchRemainingData(bundle: VodBundleDetail): VodBundleDetail = coroutineScope {
        val purchases = async { PricingRepository.getInstance().getPurchases().getOrNull() ?: emptyList() }
        val prices = async { DeviceBundlePricesRequest(bundleId).execute().getOrNull() ?: emptyList() }
        val seasons = bundle.singleAssetSeriesId?.let { async { vodRepository.getAssetSeasons(it).getOrNull() } }

        // Taken once, so every purchase is checked against the same instant.
        val now = DateUtil.currentInstant()
        // Keeps only purchases of this bundle that are still valid now.
        bundle.purchasesForBundle = purchases.await().filter { it.isBundle(bundleId) && it.isValid(now) }
        bundle.prices = prices.await()
        bundle.seasons = seasons?.await()
        // Maps each rentable resolution that has a price to that price; a resolution without a
        // price is left out.
        bundle.currentPrices = bundle.getRentableBundles()
            .mapNotNull { resolution -> resolution.price?.let { resolution.resolution to it } }
            .toMap()
        // The message follows the valid purchase that lasts longest; there is none when no
        // purchase is valid.
        bundle.availableUntilMessage = bundle.purchasesForBundle.maxByOrNull { it.validUntil }
            ?.let { VodCommon.getAvailableUntilMessage(it) }
        bundle
    }
}
