/*
 * Links the TIF's DVB-C channels to a list of server channels. parseDvbcChannels does this only on
 * an STB whose global settings allow DVB-C for the current environment; otherwise it returns the
 * input list. It queries the channels of all inputs with type DVB-C and keys them by
 * DvbcHelper.getDvbId. Each server channel whose dvbId is a key then gets linkDvbcTifChannel. Any
 * exception returns the original list.
 */
package com.brarono.tv.androidlib.business.dvbc

import android.database.Cursor
import android.media.tv.TvContract
import android.net.Uri

import androidx.tvprovider.media.tv.Channel

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.util.log.Log

object DvbcManager {
    private val TAG = DvbcManager::class.java.simpleName

    /**
     * This is shared mutable state that isDvbcAllowed reads. It must be set before parsing, or
     * null is passed to the settings check.
     */
    var environment: Environment? = null

    fun isDvbcAllowed(): Boolean {
        return EnvironmentConfig.isStb && GlobalSettingsManager.isDvbcModeAllowed(environment)
    }

    fun parseDvbcChannels(response: List<TVChannel>?): List<TVChannel> {
        if (!isDvbcAllowed())
            // When DVB-C is not allowed, a null response still becomes an empty list rather than
            // null.
            return response ?: emptyList()

        if (response == null)
            return emptyList()

        return try {
            Log.d(TAG, "Checking DVBC channels")
            getValidChannels(response, getDvbcChannels())
        } catch (e: Exception) {
            e.printStackTrace()
            // Channels that were linked before the failure stay linked, because linking changes
            // the TVChannel objects in place.
            response
        }
    }

    private fun getDvbcChannels(): Map<String, Channel> {
        val cursor: Cursor? = getDvbcCursor()
        if (cursor == null)
            return emptyMap()

        try {
            if (!cursor.moveToFirst())
                return emptyMap()

            // LinkedHashMap keeps cursor order. If two rows produce the same dvb id, the later row
            // replaces the earlier one.
            val map = LinkedHashMap<String, Channel>()
            Log.d(TAG, "DVB channels " + map.size)
            do {
                val channel: Channel = Channel.fromCursor(cursor)!!

                val dvbUrl = DvbcHelper.getDvbId(channel)
                map[dvbUrl] = channel

                Log.d(TAG, "DVB channel " + channel.displayName + " " + dvbUrl)
            } while (cursor.moveToNext())

            return map
        } finally {
            // This also closes the cursor after the early return for an empty cursor and when
            // Channel.fromCursor throws.
            cursor.close()
        }
    }

    private fun getDvbcCursor(): Cursor? {
        // With no application context there is no cursor, so the map is empty and no channel gets
        // linked.
        val ctx = ApplicationContextProvider.context ?: return null

        val selectionArgs = arrayOf(TvContract.Channels.TYPE_DVB_C)
        // A null input id gives the channel URI for every input. The selection below narrows the
        // rows to TYPE_DVB_C.
        val uri: Uri = TvContract.buildChannelsUriForInput(null)
        return ctx.contentResolver?.query(uri, null, "type = ?", selectionArgs, null)
    }

    private fun getValidChannels(response: List<TVChannel>, channels: Map<String, Channel?>): List<TVChannel> {
        val mappedChannels = mutableListOf<TVChannel>()
        for (channel in response) {
            // Every response channel is added whether it matches or not, so the result has the
            // same size and order as the input.
            mappedChannels.add(channel)

            val dvbId = channel.dvbId
            if (dvbId != null && channels.containsKey(dvbId)) {
                Log.d(TAG, "Mapping " + channel.name + " -> " + dvbId)
                channels[dvbId]?.let { channel.linkDvbcTifChannel(it) }
            }
        }

        return mappedChannels
    }
}
