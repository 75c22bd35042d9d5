/*
 * Logs how many channels the observed list holds each time it changes, or "null" when the list is
 * null.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.util.log.Log

internal object ChannelsChangedObserver : (List<TVChannel>?) -> Unit {
    override fun invoke(channels: List<TVChannel>?) {
        Log.d(TVChannelManager.TAG, "Channels changed ${channels?.size}")
    }
}
