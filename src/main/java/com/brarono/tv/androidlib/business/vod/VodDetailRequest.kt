/*
 * Loads one VOD asset's detail and completes it with purchases, per-device prices, seasons,
 * trailers, bundles and display messages before anyone sees it. get() fetches the asset on the
 * main scope and wraps it in a VodDetail. It then runs fetchRemainingData and only then calls the
 * success listener. getFromVodAsset runs the same completion for an asset already in hand. For a
 * series, completion ends by starting a second VodDetailRequest for the next episode and
 * suspending until one of its two listeners resumes it. clearPurchaseCache() has to be called
 * before get() for the flag to reach the purchase fetch.
 */
package com.brarono.tv.androidlib.business.vod

import be.brarono.models.VodAsset

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import be.brarono.models.Adult
import be.brarono.models.Purchase
import be.brarono.models.VodAssetStreamType
import com.brarono.tv.androidlib.business.playback.DevicePlaybackSearchManager
import com.brarono.tv.androidlib.core.price.DeviceVodPricesRequest
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.business.price.PurchaseManager
import com.brarono.tv.androidlib.data.price.isBundle
import com.brarono.tv.androidlib.data.price.isFreeVod
import com.brarono.tv.androidlib.repository.pricing.PricingRepository
import com.brarono.tv.androidlib.repository.vod.VodRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class VodDetailRequest(private val vodId: String) : BusinessRequest<VodDetail>() {
    /**
     * Passed to getPurchases so the purchase list can be refetched instead of served from cache;
     * it is only set through clearPurchaseCache().
     */
    private var clearPurchaseCache = false
    private val requestScope = ThreadHelper.provideMainScope()
    private val vodRepository = VodRepository.getInstance()

    override fun get() {
        // An empty id fails at once on the error listener and launches no coroutine.
        if (this.vodId.isEmpty()) {
            mErrorListener.onError(ErrorResponse("No valid id provided"))
            return
        }

        requestScope.launch {
            val result = vodRepository.getAssetDetail(this@VodDetailRequest.vodId)

            when(result) {
                is Response.Success -> {
                    val data = result.data
                    val vodDetail = VodDetail(data)
                    // Completion finishes before onSuccess, so the listener gets a fully completed
                    // detail; a series also waits here for its watch-now episode.
                    fetchRemainingData(vodDetail, clearPurchaseCache)
                    mListener?.onSuccess(vodDetail)
                }
                is Response.Error -> { mErrorListener.onError(result.error as ErrorResponse) }
            }
        }

    }

    companion object {
        /**
         * Skips the repository fetch and completes the given asset directly, suspending the caller
         * until done.
         */
        suspend fun getFromVodAsset(vodAsset: VodAsset, clearPurchaseCache: Boolean = false) : VodDetail =
            fetchRemainingData(VodDetail(vodAsset), clearPurchaseCache)

        /**
         * Completes [vod] with what the asset itself does not hold: the purchases, the price proposal of
         * each device, the bundles and trailers, the seasons of a series and the episode to watch now,
         * and from those whether and at which prices it can be watched.
         */
        private suspend fun fetchRemainingData(vod: VodDetail, clearPurchaseCache: Boolean): VodDetail = coroutineScope {
            // The purchase, price and season fetches start together. getOrNull turns any failed
            // fetch into null, which becomes an empty list or null seasons below.
            val purchases = async { PricingRepository.getInstance().getPurchases(clearPurchaseCache).getOrNull() }
            val prices = async { DeviceVodPricesRequest(vod.id).execute().getOrNull() }
            val seasons = if (vod.isSeries) async { VodRepository.getInstance().getAssetSeasons(vod.id).getOrNull() } else null
            vod.purchases = purchases.await() ?: emptyList()
            vod.prices = prices.await() ?: emptyList()
            vod.seasons = seasons?.await()

            // This device's price is preferred, otherwise the first one. It is null only when
            // there are no prices, and then streams, bundles and trailers all end up empty.
            val price = vod.prices.firstOrNull { DeviceUtil.isThisDevice(it.box) } ?: vod.prices.firstOrNull()
            val streams = price?.vodPrice?.streams ?: emptyList()
            vod.bundles = price?.vodPrice?.upsell?.bundles ?: emptyList()
            // Only priced streams whose asset stream is a TRAILER become trailers, each kept with
            // the price entry that listed it.
            vod.trailers = streams.mapNotNull { streamPrice ->
                vod.getAssetStream(streamPrice.streamId)
                    ?.takeIf { it.streamType == VodAssetStreamType.TRAILER }
                    ?.let { VodTrailer(it, streamPrice) }
            }
            // A free trailer does not count; isFree needs a free price on a FULL stream.
            vod.isFree = streams.any { it.isFreeVod && vod.getAssetStream(it.streamId)?.streamType == VodAssetStreamType.FULL }
            // watchable looks at every device's price, while watchableOnThisDevice is false when
            // the chosen price is only the fallback for another device.
            vod.watchable = vod.prices.any { DevicePlaybackSearchManager.isWatchableOnThisDevice(vod, it, true) }
            vod.watchableOnThisDevice = price != null && DeviceUtil.isThisDevice(price.box) &&
                DevicePlaybackSearchManager.isWatchableOnThisDevice(vod, price, true)
            // If two rentable streams share a resolution, toMap keeps the later one.
            vod.currentPrices = vod.rentableStreams.mapNotNull { stream -> stream.price?.let { stream.resolution to it } }.toMap()

            val best = price?.let { vod.getBestPrice(vod.purchases, it.vodPrice) }
            // Each step passes the longest purchase found so far, so the result is the longest
            // valid purchase over all streams, or null with no streams.
            val longestPurchase = streams.fold(null as Purchase?) { longest, stream ->
                PurchaseManager.getLongestValidPurchaseForVod(vod.purchases, longest, vod.id, stream.streamId)
            }
            vod.availableUntilMessage = longestPurchase?.let { VodCommon.getAvailableUntilMessage(it) }
            // The bundle message appears only when the best price comes from a purchase of one of
            // the listed bundles.
            vod.includeInBundleMessage = best?.purchase?.let { purchase ->
                vod.bundles.firstOrNull { purchase.isBundle(it.bundleId) }?.let { Translation.detailIncludedInBundle(it.text.title) }
            }
            // The subscription hint appears only when subscriptions exist and no device can
            // already watch the asset.
            vod.subscriptionMessage = if (vod.hasSubscriptions && !vod.watchable) Translation.detailAvailableInSubscriptions else null

            if (vod.isSeries) getWatchNowSeriesVod(vod)
            vod
        }

        /** Fetches the episode of series [vod] to watch now (the next one for this customer). */
        private suspend fun getWatchNowSeriesVod(vod: VodDetail) {
            // If the next-episode lookup fails, the series keeps no watch-now episode and
            // completion ends here.
            val next = VodRepository.getInstance().getNextAsset(vod.id, if (vod.adult) Adult.TRUE else Adult.FALSE)
                .getOrNull() ?: return
            // Suspends until the success or failure closure resumes it. On failure,
            // watchNowSeriesDetail stays unset.
            suspendCoroutine { continuation ->
                VodDetailRequest(next.assetId)
                    .responseListener(VodDetailRequestGetWatchNowSeriesVodClosure1x1x1(vod, continuation))
                    .failureListener(VodDetailRequestGetWatchNowSeriesVodClosure1x1x2(continuation))
                    .get()
            }
        }
    }

    /**
     * Returns this so it can be chained before get().
     */
    fun clearPurchaseCache(): VodDetailRequest {
        this.clearPurchaseCache = true
        return this
    }
}
