/*
 * Wraps a VodAsset, exposing its fields through read-only properties, while callers fill the
 * mutable state (prices, purchases, bundles, seasons, trailers, messages, watchable flags) after
 * construction. The derived properties combine that state with the asset. priceForCurrentDevice
 * picks the proposal for the stored device id. rentableStreams and getBestPrice weigh TVOD and
 * free streams against bundles the user has already bought. Nothing is cached, so each read
 * reflects whatever prices and purchases hold at that moment.
 */
package com.brarono.tv.androidlib.business.vod

import be.brarono.models.AssetSubType
import be.brarono.models.AssetType
import be.brarono.models.Credit
import be.brarono.models.CreditRole
import be.brarono.models.ParentalRating
import be.brarono.models.ProposedPrice
import be.brarono.models.ProposedVodPrice
import be.brarono.models.ProposedVodStreamPrice
import be.brarono.models.ProposedVodUpsellBundle
import be.brarono.models.Purchase
import be.brarono.models.ResolutionType
import be.brarono.models.VodAsset
import be.brarono.models.VodAssetStream

import com.brarono.tv.androidlib.business.price.PurchaseManager
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.price.DeviceVodPrice
import com.brarono.tv.androidlib.data.price.findHighestRentedBundleResolution
import com.brarono.tv.androidlib.data.price.hasItem
import com.brarono.tv.androidlib.data.price.isBundle
import com.brarono.tv.androidlib.data.price.isFreeVod
import com.brarono.tv.androidlib.data.price.isTVOD
import com.brarono.tv.androidlib.data.price.isValid
import com.brarono.tv.androidlib.data.streaming.orderedValue
import com.brarono.tv.androidlib.data.vod.isFullStreamType

import java.io.Serializable

class VodDetail(private val asset: VodAsset) : Serializable {

    /**
     * Pairs a stream price with the purchase that covers it. The purchase is null for a free
     * stream or for a fallback price that nothing owned covers.
     */
    data class PriceWithPurchase(val price: ProposedVodStreamPrice, val purchase: Purchase?)

    var isFree: Boolean = false

    var watchNowSeriesDetail: VodDetail? = null
    /**
     * Callers replace these lists and fields. None of them are filled by this class itself.
     */
    var purchases = emptyList<Purchase>()
    var prices = emptyList<DeviceVodPrice>()
    var seasons: List<VodAsset>? = null
    var bundles = emptyList<ProposedVodUpsellBundle>()
    var trailers: List<VodTrailer> = emptyList()

    /**
     * Matches each price entry's box id against UserPreferences.deviceId and takes the first hit.
     * The result is null when prices is empty or no box matches.
     */
    val priceForCurrentDevice: ProposedVodPrice?
        get() {
            val deviceId = UserPreferences.deviceId
            return prices.firstOrNull { it.box?.id == deviceId }?.vodPrice
        }

    val hasSubscriptions: Boolean
        get() {
            return priceForCurrentDevice?.upsell?.products?.isNotEmpty() == true
        }

    val hasBundles: Boolean
        get() = bundles.isNotEmpty()

    val isTrailerAvailable: Boolean
        get() = trailers.isNotEmpty()

    val id: String
        get() = asset.assetId

    val duration: Int?
        get() = asset.duration

    val title: String
        get() = asset.text.title

    val season: Int?
        get() = asset.seasonNumber

    val episode: Int?
        get() = asset.episodeNumber

    val seriesId: String?
        get() = asset.seriesId

    val posterImage: String?
        get() = asset.image.poster

    val detailImage: String?
        get() = asset.image.detail

    val shortSynopsis: String?
        get() = asset.text.shortDescription

    val longSynopsis: String?
        get() = asset.text.longDescription

    val longOrShortSynopsis: String?
        get() = longSynopsis ?: shortSynopsis

    val isExpired: Boolean
        get() = VodCommon.isExpired(asset.validFrom, asset.validUntil)

    val adult: Boolean
        get() = asset.adult

    val productionYear: Int?
        get() = asset.productionYear

    val genres: List<String>?
        get() = asset.genres

    val minimumAge: Int?
        get() = asset.minimumAge

    val credits: List<Credit>
        get() = asset.credits

    val wallpaperImage: String?
        get() = asset.image.detail

    val seasonId: String?
        get() = asset.seasonId

    val score: Int
        get() = asset.score

    val operatorScore: Int
        get() = asset.operatorScore

    val parentalRatings: List<ParentalRating>?
        get() = asset.parentalRatings

    val isSeries: Boolean
        get() = asset.assetType == AssetSubType.SERIES

    /**
     * Only full streams count. The result is null when the asset has no streams list or no full
     * stream in it.
     */
    val highestResolution: ResolutionType?
        get() = (asset.streams ?: listOf())
            .filter { it.streamType.isFullStreamType() }
            .maxByOrNull { it.resolution.orderedValue }
            ?.resolution

    /**
     * Always labelled VOD, even when the id used is the series id.
     */
    val favoriteSeriesOrVod: Pair<AssetType, String?>
        get() = AssetType.VOD to (asset.seriesId ?: asset.assetId)

    /**
     * A series points to itself as SERIES, and an episode with a non-empty seriesId points to its
     * series. Anything else points to itself as VOD.
     */
    val relatedSeriesOrVod: Pair<AssetType, String?>
        get() {
            val seriesId = seriesId
            return when {
                isSeries -> AssetType.SERIES to asset.assetId
                seriesId.isNullOrEmpty() -> AssetType.VOD to asset.assetId
                else -> AssetType.SERIES to seriesId
            }
        }

    /**
     * Reads the first price entry rather than priceForCurrentDevice. Full TVOD streams are walked
     * from highest resolution down, stopping at the first one covered by a rented bundle or
     * already rented. Example: with UHD, HD and SD streams and a rented HD bundle, only UHD is
     * returned; if UHD is itself rented, the result is empty.
     */
    val rentableStreams: List<ProposedVodStreamPrice>
        get() {
            if (isExpired) {
                return emptyList()
            }

            val price = prices.firstOrNull()?.vodPrice ?: return emptyList()
            val highestRentable: ResolutionType? =
                price.upsell?.bundles?.findHighestRentedBundleResolution(purchases)

            // Only streams above the highest bundle resolution that aren't already rented
            return price
                .streams
                .filter { it.isTVOD && it.streamType.isFullStreamType() }
                .sortedByDescending { it.resolution.orderedValue }
                .takeWhile {
                    (highestRentable == null ||
                            highestRentable.orderedValue < it.resolution.orderedValue) &&
                            !PurchaseManager.hasValidPurchaseForVod(purchases, id, it.streamId)
                }
        }

    /**
     * Not read anywhere in this class; callers set and consume these.
     */
    var currentPrices: Map<ResolutionType, ProposedPrice>? = null

    var subscriptionMessage: String? = null
    var includeInBundleMessage: String? = null
    var availableUntilMessage: String? = null

    var watchable: Boolean = false
    var watchableOnThisDevice: Boolean = false

    fun getCredits(creditRole: CreditRole): List<Credit> {
        return credits.filter { it.role == creditRole }
    }

    fun getAssetStream(streamId: String): VodAssetStream? {
        return asset.streams?.find { it.streamId == streamId }
    }

    /**
     * Returns false when the asset has no streams list, so a missing list differs from a list with
     * no matching stream.
     */
    fun hasResolutionOrLower(resolution: ResolutionType): Boolean {
        val streams = asset.streams?.filter {
            it.streamType.isFullStreamType()
        } ?: return false
        return streams.any { it.resolution.orderedValue <= resolution.orderedValue }
    }

    /**
     * A free full stream wins first, but only while the asset is not expired. After that, the
     * search finds the highest resolution reachable through a bought bundle and scans
     * proposal.streams in their given order, so the order of that list decides which price is
     * returned.
     */
    fun getBestPrice(
        purchases: List<Purchase>,
        proposal: ProposedVodPrice,
    ): PriceWithPurchase? {
        if (!isExpired) {
            val free = proposal.streams.filter {
                getAssetStream(it.streamId).isFullStreamType() && it.isFreeVod
            }.maxByOrNull { it.resolution.orderedValue }
            if (free != null) {
                return PriceWithPurchase(free, null)
            }
        }

        var highestBundleResolution: ResolutionType? = null
        var highestBundlePurchase: Purchase? = null

        // Keeps the highest resolution, and the purchase that holds it, among currently valid
        // purchases of a bundle in this proposal whose items include that resolution id.
        proposal.upsell?.bundles?.forEach { bundle ->
            purchases.forEach { purchase ->
                bundle.resolutions?.forEach {
                    if (purchase.isValid(DateUtil.currentInstant()) && purchase.isBundle(bundle.bundleId) &&
                        purchase.hasItem(it.resolutionId) &&
                        (highestBundleResolution == null ||
                                it.resolution.orderedValue > highestBundleResolution?.orderedValue ?: 0)
                    ) {
                        highestBundleResolution = it.resolution
                        highestBundlePurchase = purchase
                    }
                }
            }
        }

        var lastPrice: ProposedVodStreamPrice? = null
        for (rentedPrice in proposal.streams) {
            // A stream above the bundle resolution is returned only with its own valid purchase
            // and only if it is a full stream. A stream at or below that resolution is covered by
            // the bundle purchase.
            if (highestBundleResolution == null ||
                rentedPrice.resolution.orderedValue > highestBundleResolution?.orderedValue ?: 0
            ) {
                val specificPurchases =
                    PurchaseManager.getValidPurchasesForVod(purchases, id, rentedPrice.streamId)
                for (purchase in specificPurchases) {
                    if (getAssetStream(rentedPrice.streamId).isFullStreamType()) {
                        return PriceWithPurchase(rentedPrice, purchase)
                    }
                }
            } else {
                if (getAssetStream(rentedPrice.streamId).isFullStreamType()) {
                    return PriceWithPurchase(rentedPrice, highestBundlePurchase)
                }
                // Only covered streams that are not full streams reach here. The last such stream
                // becomes the fallback, returned without a purchase.
                lastPrice = rentedPrice
            }
        }

        if (lastPrice != null) {
            return PriceWithPurchase(lastPrice, null)
        }

        return null
    }
}
