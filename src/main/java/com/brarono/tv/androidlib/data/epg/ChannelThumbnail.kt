/*
 * Holds a channel's live thumbnail path, resolves it to a full URL against a configured base, and
 * judges from a boot-clock start time whether it is still fresh.
 */
package com.brarono.tv.androidlib.data.epg

import android.os.SystemClock

import com.brarono.tv.androidlib.core.settings.UrlPreferences
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ChannelThumbnail(
    val liveImage: String?,
    val liveRefresh: Int?
) : Serializable {
    fun getFullUrl(): String? {
        return if (liveImage != null) {
            // A path containing a scheme separator is already absolute; any other path is appended
            // to the base unchanged, with no separator added between them.
            if (liveImage.contains("://")) {
                liveImage
            } else {
                val thumbnailUrl = UrlPreferences.thumbnailUrl
                if (!thumbnailUrl.isNullOrEmpty()) {
                    "$thumbnailUrl$liveImage"
                } else {
                    null
                }
            }
        } else {
            null
        }
    }

    private fun getMaxDurationMs(): Long {
        return GlobalSettingsManager.epgLiveThumbnailMaxDurationSeconds * 1000
    }

    fun createCurrentTime(): Long {
        return SystemClock.elapsedRealtime()
    }

    fun stillValid(startTime: Long?): Boolean {
        if (startTime == null) return false
        val maxDuration = getMaxDurationMs()
        // startTime must come from createCurrentTime; a max of zero or less always fails, and with
        // a 30 s max exactly 30000 ms elapsed still passes.
        return maxDuration > 0 && createCurrentTime() - startTime <= maxDuration
    }
}
