/*
 * Pairs a proposed VOD price with its platform and an optional box, and derives where the price
 * applies and whether it carries upsell products.
 */
package com.brarono.tv.androidlib.data.price

import be.brarono.models.PlatformType
import be.brarono.models.ProposedVodPrice

import com.brarono.tv.androidlib.data.stb.STB

import java.io.Serializable

data class DeviceVodPrice(
        val box: STB?,
        val platform: PlatformType,
        val vodPrice: ProposedVodPrice
) : Serializable {
    val isSTB: Boolean
        get() = box != null && box.isSTB

    /**
     * False when upsell or its product list is null, as well as when the list is empty.
     */
    val hasUpsell: Boolean
        get() = vodPrice.upsell?.products.isNullOrEmpty().not()

    val isCurrentOTTDevice: Boolean
        get() = box == null
}
