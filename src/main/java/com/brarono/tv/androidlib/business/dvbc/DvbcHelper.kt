package com.brarono.tv.androidlib.business.dvbc

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.media.tv.TvContract
import android.net.Uri

import androidx.tvprovider.media.tv.Channel

import com.brarono.tv.util.log.Log

object DvbcHelper {
    private val TAG = DvbcHelper::class.java.simpleName

    const val TIF_INPUT_ID = "com.android.dtv/com.sdmc.dtv.tvinput.service.DTVInputService/HW19"

    fun getDvbId(channel: Channel): String {
        return "dvb://" + toHexString(channel.originalNetworkId) + "." + toHexString(channel.transportStreamId) + "." + toHexString(channel.serviceId)
    }

    // Returns null when the input has no channels
    fun getChannels(ctx: Context, inputId: String): MutableList<Channel>? {
        val uri: Uri = TvContract.buildChannelsUriForInput(inputId)
        Log.d(TAG, "uri $uri")
        val channelsList = mutableListOf<Channel>()
        val cr: ContentResolver = ctx.getContentResolver()

        var cursor: Cursor? = null
        try {
            cursor = cr.query(uri, Channel.PROJECTION, null, null, null)

            // A null cursor also returns null. The finally block still runs and closes a non-null
            // empty cursor.
            if (cursor == null || cursor.count == 0) {
                return null
            }

            while (cursor.moveToNext()) {
                val channel = Channel.fromCursor(cursor)
                channelsList.add(channel)
            }
        } catch (e: Exception) {
            // If this happens partway through the loop, the rows already added are kept, so the
            // caller gets a partial list rather than null.
            Log.w(TAG, "Exception occurred: " + e.message)
        } finally {
            cursor?.close()
        }

        Log.d(TAG, "Channels " + channelsList.size)
        for (c in channelsList) {
            Log.d(TAG, "Channel " + c.displayName)
            Log.d(TAG, "\tChannel " + c.toString())
        }

        return channelsList
    }

    private fun toHexString(number: Int): String {
        return Integer.toString(number, 16)
    }

    fun filterTifInput(enableFilterSdmc: Boolean, inputId: String?): Boolean {
        return enableFilterSdmc && inputId != null
    }
}
