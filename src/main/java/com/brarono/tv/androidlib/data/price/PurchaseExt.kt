/*
 * Predicates on a Purchase that the price code combines to match purchases to bundles or VOD
 * titles and to check or compare validity windows; isBundle and isVod need both the purchase type
 * and resourceId to match.
 */
package com.brarono.tv.androidlib.data.price

import be.brarono.models.Purchase
import be.brarono.models.PurchaseStatus
import be.brarono.models.PurchaseType

import java.time.Instant

fun Purchase.isPurchaseTypeBundle(): Boolean = purchaseType == PurchaseType.BUNDLE
fun Purchase.isPurchaseTypeVod(): Boolean = purchaseType == PurchaseType.TVOD

fun Purchase.isBundle(bundleId: String): Boolean = isPurchaseTypeBundle() && resourceId == bundleId

fun Purchase.isVod(vodId: String): Boolean = isPurchaseTypeVod() && resourceId == vodId

fun Purchase.hasItem(itemId: String): Boolean = items.any { it.itemId == itemId }

/**
 * A null other counts as shorter, so any purchase beats none.
 */
fun Purchase.isLongerValidThen(other: Purchase?): Boolean {
    other ?: return true
    return isLongerValidThen(other.validUntil)
}

fun Purchase.isLongerValidThen(validUntil: Instant): Boolean {
    return this.validUntil.isAfter(validUntil)
}

/**
 * Both bounds are strict, so a now equal to validFrom or validUntil is not valid.
 */
fun Purchase.isValid(now: Instant): Boolean =
    purchaseStatus == PurchaseStatus.COMPLETED &&
            validFrom.isBefore(now) &&
            validUntil.isAfter(now)
