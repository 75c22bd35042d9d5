/*
 * Wraps a Bundle as a Serializable detail model, passing most fields straight through and adding
 * mutable state that callers fill in: seasons, messages, purchases and per-device prices.
 * getRentableBundles combines expiry, the price entry for this device and past purchases to list
 * the resolutions that can still be rented.
 */
package com.brarono.tv.androidlib.business.vod

import be.brarono.models.Bundle
import be.brarono.models.ProposedBundleResolutionPrice
import be.brarono.models.ProposedPrice
import be.brarono.models.Purchase
import be.brarono.models.ResolutionType
import be.brarono.models.VodAsset

import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.data.price.DeviceBundlePrice
import com.brarono.tv.androidlib.data.price.hasItem
import com.brarono.tv.androidlib.data.price.isTVOD
import com.brarono.tv.androidlib.data.streaming.orderedValue

import java.io.Serializable

class VodBundleDetail(private val bundle: Bundle) : Serializable {

    val adult: Boolean
        get() = bundle.adult

    val bundleId: String
        get() = bundle.bundleId

    val posterImage: String
        get() = bundle.image.poster

    val detailImage: String
        get() = bundle.image.detail

    val title: String
        get() = bundle.text.title

    val synopsis: String?
        get() = bundle.text.description

    val minAge: Int?
        get() = bundle.minimumAge

    val singleAssetSeriesId: String?
        get() = bundle.singleAssetSeriesId

    var seasons: List<VodAsset>? = null
    var subscriptionMessage: String? = null
    var availableUntilMessage: String? = null
    /**
     * Read by getRentableBundles to cut off resolutions already bought; internal, so only code in
     * this module sets it.
     */
    internal var purchasesForBundle = emptyList<Purchase>()
    var currentPrices: Map<ResolutionType, ProposedPrice>? = null

    var prices: List<DeviceBundlePrice> = emptyList()

    fun isSingleAssetSeries(): Boolean = singleAssetSeriesId != null

    fun isExpired(): Boolean = VodCommon.isExpired(bundle.validFrom, bundle.validUntil)

    fun getHighestResolution(): ResolutionType? {
        // Null when the bundle has no resolution list or the list is empty.
        return bundle.resolutions?.maxByOrNull {
            it.resolution.orderedValue
        }?.resolution
    }

    fun getRentableBundles(): List<ProposedBundleResolutionPrice> {
        if (isExpired()) {
            return emptyList()
        }

        // No price entry matching this device means nothing is rentable.
        val priceForDevice = prices.firstOrNull { DeviceUtil.isThisDevice(it.box) } ?: return emptyList()

        // Example: with TVOD resolutions ordered A > B > C by orderedValue, a purchase covering B
        // gives [A], and a purchase covering A gives an empty list.
        return priceForDevice.bundlePrice.resolutions
            .asSequence()
            .filter { it.isTVOD }
            .sortedByDescending { it.resolution.orderedValue }
            // stop at the highest resolution that has already been purchased
            .takeWhile { bundleResolutionPrice ->
                purchasesForBundle.none { it.hasItem(bundleResolutionPrice.resolutionId) }
            }
            .toList()
    }
}
