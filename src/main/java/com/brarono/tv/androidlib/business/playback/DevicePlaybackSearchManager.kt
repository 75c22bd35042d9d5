package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.data.price.DeviceVodPrice
import com.brarono.tv.androidlib.data.price.isFreeVod

/**
 * Finds the devices (this device and the customer's set-top boxes) on which a VOD can be watched:
 * those whose price offers a free stream or a stream the customer bought (alone or in a bundle).
 * From an action method only this device is searched.
 */
class DevicePlaybackSearchManager(private val vod: VodDetail) : BusinessRequest<List<DeviceVodPrice>>() {

    private var onlyThisDevice = false

    fun fromActionMethod(): DevicePlaybackSearchManager {
        onlyThisDevice = true
        return this
    }

    override fun get() {
        mListener?.onSuccess(vod.prices.filter {
            (!onlyThisDevice || DeviceUtil.isThisDevice(it.box)) && isWatchableOnThisDevice(vod, it, true)
        })
    }

    companion object {
        /**
         * Whether [price] (the price proposal for one device) lets the VOD be watched on that device:
         * a bought stream always does; a free stream does when [includeFree].
         */
        fun isWatchableOnThisDevice(vod: VodDetail, price: DeviceVodPrice, includeFree: Boolean): Boolean {
            val best = vod.getBestPrice(vod.purchases, price.vodPrice) ?: return false
            return best.purchase != null || includeFree && best.price.isFreeVod
        }
    }
}
