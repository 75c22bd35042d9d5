/*
 * Serializable, JSON-mapped record of which stream types a device type may play, with helpers that
 * test the rights list; a null list grants no right.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.PlatformType
import be.brarono.models.StreamType
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class ChannelRightDeviceType : Serializable {

    var deviceType: PlatformType? = null
    var rights: List<StreamType>? = null

    val hasLinearRight: Boolean
        get() = hasRight(StreamType.LINEAR)

    val hasReplayRight: Boolean
        get() = hasRight(StreamType.REPLAY)

    val hasDvbcRight: Boolean
        get() = hasRight(StreamType.DVBC)

    val hasLiveRight: Boolean
        get() = hasLinearRight || hasDvbcRight

    /**
     * True only when every listed right is DVBC; an empty list also gives true, while a null list
     * gives false.
     */
    fun isDvbcOnly(): Boolean {
        return rights?.all { streamType -> streamType == StreamType.DVBC } ?: false
    }

    fun hasRight(right: StreamType): Boolean = rights?.contains(right) ?: false
}
