/*
 * Registers a content observer on TvContract.Channels and gives it a handler on the main looper.
 * When that handler receives MSG_UPDATE_CHANNELS, every listener is told that the list was updated
 * and then that loading finished. initChannelDataManager must run first; it calls stop() so a
 * repeated init never leaves an earlier observer registered. stop() unregisters the observer and
 * drops pending messages.
 */
package com.brarono.tv.androidlib.core.tif

import android.content.ContentResolver
import android.content.Context
import android.media.tv.TvContract
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/**
 * Watches the channels of the TV provider (Android TV live app) and tells the listeners when they change.
 */
object ChannelDataManager {

    interface Listener {
        fun onChannelListUpdated()
        fun onChannelBrowsableChanged()
        fun onLoadFinished()
    }

    private const val MSG_UPDATE_CHANNELS = 1000

    /**
     * Copy-on-write, so a listener added during notification does not disturb the loop.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    private var contentResolver: ContentResolver? = null
    private var observer: ChannelDataManagerInitChannelDataManagerClosure? = null
    private var executor: Executor? = null

    var mHandler: Handler? = null
        private set

    fun initChannelDataManager(context: Context, executor: Executor, contentResolver: ContentResolver) {
        stop()
        this.executor = executor
        this.contentResolver = contentResolver
        val handler = Handler(Looper.getMainLooper()) { message ->
            if (message.what == MSG_UPDATE_CHANNELS) {
                // The update goes to the executor and back to mHandler, so listeners run on the
                // main looper; if stop() has cleared mHandler meanwhile, nothing is posted.
                this.executor?.execute { mHandler?.post { notifyChannelListUpdated() } }
            }
            // Returning true marks every message as handled, whatever its what.
            true
        }
        mHandler = handler
        observer = ChannelDataManagerInitChannelDataManagerClosure(handler).also {
            contentResolver.registerContentObserver(TvContract.Channels.CONTENT_URI, true, it)
        }
    }

    fun stop() {
        observer?.let { contentResolver?.unregisterContentObserver(it) }
        observer = null
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    private fun notifyChannelListUpdated() {
        listeners.forEach { it.onChannelListUpdated() }
        // All listeners receive onChannelListUpdated before any receives onLoadFinished.
        listeners.forEach { it.onLoadFinished() }
    }
}
