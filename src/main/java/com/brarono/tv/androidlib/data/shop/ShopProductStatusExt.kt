/*
 * Maps a nullable shop product status to its translated label. Null and any status other than the
 * three listed give an empty string.
 */
package com.brarono.tv.androidlib.data.shop

import be.brarono.models.ShopProductStatus

import com.brarono.tv.androidlib.core.util.translation.Translation

val ShopProductStatus?.humanReadableString: String
    get() {
        return when (this) {
            ShopProductStatus.AVAILABLE -> Translation.subscriptionsProductStatusAvailable
            ShopProductStatus.PENDING -> Translation.subscriptionsProductStatusPending
            ShopProductStatus.SUBSCRIBED -> Translation.subscriptionsProductStatusSubscribed
            else -> ""
        }
    }
