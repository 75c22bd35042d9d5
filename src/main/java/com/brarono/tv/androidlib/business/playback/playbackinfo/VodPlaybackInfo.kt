/*
 * Adapts a VOD detail to PlaybackInfo and works out which stream price and purchase apply on this
 * device before playback. checkRights launches on requestScope and calls getPurchases, which
 * refreshes vod.purchases, stops adult titles outside adult mode, then hands off to
 * checkVodRights. checkVodRights sets vodStreamPrice and purchase, and streamId,
 * getBreakvertisementId and the fallbacks of streamResourceId and streamType read them, so those
 * stay null until a rights check succeeds. The bookmark lookup can be chained in by turning its
 * callback into a suspended result.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import be.brarono.models.AssetType
import be.brarono.models.ProposedVodStreamPrice
import be.brarono.models.Purchase
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.playback.AutoPlayInfo
import com.brarono.tv.androidlib.business.playback.AutoplayFlags
import com.brarono.tv.androidlib.business.playback.DevicePlaybackSearchManager
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.business.vod.adultOrFallback
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.pricing.PricingRepository
import com.brarono.tv.androidlib.util.AdultManager

import java.time.Instant

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.launch

/**
 * purchase is a var because checkVodRights overwrites it with the purchase behind the chosen
 * price, which also changes quoteId.
 */
class VodPlaybackInfo(
        val vod: VodDetail,
        private val autoPlayInfo: AutoPlayInfo? = null,
        private var purchase: Purchase? = null,
) : PlaybackInfo() {

    companion object {
        /**
         * Held in the companion, so every instance shares one repository.
         */
        private val pricingRepository = PricingRepository.getInstance()
    }

    /**
     * Written by checkVodRights and set back to null when no best price exists for the matched
     * device entry.
     */
    var vodStreamPrice: ProposedVodStreamPrice? = null

    override val eventEndTime: Instant?
        get() = null

    override val eventStartTime: Instant?
        get() = null

    override val isAdult: Boolean
        get() = vod.adult

    override val getBreakvertisementId: String?
        get() = vodStreamPrice?.streamId

    /**
     * A resource id from autoplay takes precedence over the stream id of the resolved price.
     */
    override val streamResourceId: String?
        get() = autoPlayInfo?.resourceId ?: vodStreamPrice?.streamId

    override val assetId: String?
        get() = vod.id

    override val assetDetailId: String?
        get() = vod.id

    override val assetDetailType: AssetType
        get() = AssetType.VOD

    override val assetIdAutoplay: String?
        get() = vod.id

    override val assetTypeAutoplay: AssetType
        get() = AssetType.VOD

    override val displayName: String?
        get() = vod.title

    override val streamType: StreamType?
        get() = autoPlayInfo?.streamType ?: vodStreamPrice?.contentType

    override val streamId: String?
        get() = vodStreamPrice?.streamId

    override val seasonNumber: Int?
        get() = vod.season

    override val episodeNumber: Int?
        get() = vod.episode

    override val seriesId: String?
        get() = vod.seriesId

    override val chromecastImage: String?
        get() = vod.posterImage ?: vod.detailImage

    /**
     * An autoplay quote id wins, otherwise the id of the purchase picked by checkVodRights.
     */
    val quoteId: String?
        get() = autoPlayInfo?.quoteId ?: purchase?.purchaseId

    override fun requestLatestBookmark(response: ResponseListener<PlaybackInfo>?) {
        setBookmarkAssetInfo(AssetType.VOD, vod.id, vod.adultOrFallback)

        // The listener receives this instance and has no error path, so it is only called if
        // BookmarkManager invokes the callback.
        BookmarkManager.retrieveAndGetBookmark(AssetType.VOD, vod.id, vod.adultOrFallback) {
            response?.onSuccess(this)
        }
    }

    override fun toString(): String {
        return "VodPlaybackInfo(vodId=${vod.id})"
    }

    private suspend fun getPurchases(
            requestLatestBookmark: Boolean,
            skipCache: Boolean = true,
    ): Response<PlaybackInfo, ErrorResponse> {
        // A failed fetch leaves vod.purchases as it was, and the rights check goes on with those
        // older purchases.
        when (val purchaseResponse = pricingRepository.getPurchases(skipCache)) {
            is Response.Success -> vod.purchases = purchaseResponse.data
            // try anyway
            is Response.Error -> Unit
        }
        // This runs after the purchase refresh. OTT or set-top builds get a plain error key, and
        // other builds get the detail adult warning key.
        return if (vod.adult && !AdultManager.inAdultMode) {
            if (EnvironmentConfig.isAndroidTvOttOrStb) {
                Response.Error(ErrorResponse("error_adult_mode_required"))
            } else {
                Response.Error(ErrorResponse(TrnKey.DETAIL_ADULT_WARNING))
            }
        } else {
            checkVodRights(requestLatestBookmark)
        }
    }

    override fun checkRights(
            requestLatestBookmark: Boolean,
            responseListener: ResponseListener<PlaybackInfo>?,
            errorListener: ErrorListener,
    ) {
        requestScope.launch {
            val getPurchasesResponse = if (autoPlayInfo != null) {
                // Autoplay info already carries the quote and resource ids, so cached purchases are used.
                getPurchases(requestLatestBookmark, false)
            } else {
                getPurchases(requestLatestBookmark, true)
            }

            // Only Success and Error are handled, so any other Response subtype reaches neither
            // listener.
            if (getPurchasesResponse is Response.Success) {
                responseListener?.onSuccess(getPurchasesResponse.data)
            } else if (getPurchasesResponse is Response.Error) {
                errorListener.onError(getPurchasesResponse.error)
            }
        }
    }

    override fun autoplayAllowedForAssetType(flags: AutoplayFlags): Boolean {
        return flags.vodAutoplayEnabled
    }

    private suspend fun checkVodRights(requestLatestBookmark: Boolean): Response<PlaybackInfo, ErrorResponse> {
        val vod = vod

        // Having no prices gives a no-pricing error, which is separate from the no-rights error at
        // the end.
        if (vod.prices.isEmpty()) {
            return Response.Error(ErrorResponse(Translation.errorNoPricingInfo))
        }

        // The first entry that is for this box and watchable decides the result, and later entries
        // are never checked. For example, with prices [A for another box, B for this box] and no
        // purchase covering B, B matches, getBestPrice yields null and the no-rights error is
        // returned without looking further.
        for (streamPrice in vod.prices) {
            if (DeviceUtil.isThisDevice(streamPrice.box) && DevicePlaybackSearchManager
                    .isWatchableOnThisDevice(vod, streamPrice, true)
            ) {
                val bestPrice = vod.getBestPrice(vod.purchases, streamPrice.vodPrice)
                vodStreamPrice = bestPrice?.price
                purchase = bestPrice?.purchase

                if (vodStreamPrice != null) {
                    return if (requestLatestBookmark) {
                        // Suspends until the bookmark callback fires, so if BookmarkManager never
                        // calls back, this coroutine never resumes.
                        suspendCoroutine { cont ->
                            requestLatestBookmark(object : ResponseListener<PlaybackInfo> {
                                override fun onSuccess(result: PlaybackInfo?) {
                                    if (result != null) {
                                        cont.resume(Response.Success(result))
                                    } else {
                                        cont.resume(Response.Error(ErrorResponse()))
                                    }
                                }
                            })
                        }
                    } else {
                        Response.Success(this)
                    }
                } else {
                    return Response.Error(PlaybackInfo.noRightsVodErrorResponse)
                }
            }
        }

        // Reached when no price entry targets this device or none of them passes the watchability
        // check.
        return Response.Error(PlaybackInfo.noRightsVodErrorResponse)
    }
}
