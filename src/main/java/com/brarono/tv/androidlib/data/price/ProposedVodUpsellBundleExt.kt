/*
 * Finds the highest resolution the viewer currently holds through bundle rentals. For each bundle,
 * it keeps valid purchases of that bundle id and the bundle resolutions listed among each
 * purchase's items, then picks the maximum by orderedValue. The list version repeats this per
 * bundle and takes the maximum again.
 */
package com.brarono.tv.androidlib.data.price

import be.brarono.models.ProposedVodUpsellBundle
import be.brarono.models.ProposedVodUpsellBundleResolution
import be.brarono.models.Purchase
import be.brarono.models.ResolutionType

import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.streaming.orderedValue

import java.time.Instant

fun List<ProposedVodUpsellBundle>.findHighestRentedBundleResolution(
    purchases: List<Purchase>,
    now: Instant = DateUtil.currentInstant()
): ResolutionType? =
    this
        .mapNotNull { it.findHighestRentedBundleResolution(purchases, now) }
        .maxByOrNull { it.orderedValue }

/**
 * Returns null when no valid purchase matches, or when resolutions is null or empty.
 */
fun ProposedVodUpsellBundle.findHighestRentedBundleResolution(
    purchases: List<Purchase>,
    now: Instant = DateUtil.currentInstant()
): ResolutionType? =
    purchases
        .filter { it.isBundle(bundleId) && it.isValid(now) }
        .flatMap { purchase -> (resolutions ?: emptyList<ProposedVodUpsellBundleResolution>()).filter { purchase.hasItem(it.resolutionId) } }
        .maxByOrNull { it.resolution.orderedValue }
        ?.resolution
