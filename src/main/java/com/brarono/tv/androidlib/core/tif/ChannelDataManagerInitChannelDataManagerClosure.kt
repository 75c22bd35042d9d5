package com.brarono.tv.androidlib.core.tif

import android.database.ContentObserver
import android.os.Handler

/**
 * Asks the ChannelDataManager handler to process message 1000 when the observed content changes,
 * unless such a message is already queued
 */
class ChannelDataManagerInitChannelDataManagerClosure internal constructor(handler: Handler?) : ContentObserver(handler) {

    override fun onChange(selfChange: Boolean) {
        // Skipping the send while 1000 is queued collapses bursts of changes into one message; a
        // null handler sends nothing.
        if (ChannelDataManager.mHandler?.hasMessages(1000) != true) {
            ChannelDataManager.mHandler?.sendEmptyMessage(1000)
        }
    }
}
