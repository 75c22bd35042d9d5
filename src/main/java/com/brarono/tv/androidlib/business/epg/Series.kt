/*
 * Holds a series' info, its recordings, every box's channel rights and an optional watch-now
 * program, and can pick out the rights belonging to the device running the app.
 */
package com.brarono.tv.androidlib.business.epg

import be.brarono.models.ChannelRights
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSeries
import com.brarono.tv.androidlib.data.epg.SeriesInfo
import com.brarono.tv.androidlib.data.recording.RecordingList
import java.io.Serializable

data class Series(
        var seriesInfo: SeriesInfo,
        var recordings: RecordingList? = null,
        var allChannelRights: List<ChannelRightHolder>,
        var watchNowSeriesDetail: ProgramInfoWithSeries? = null) : Serializable {

    /**
     * Uses the first holder whose box matches this device, or returns null when none match.
     */
    fun getChannelRightsBox(): List<ChannelRights>? {
        return allChannelRights.firstOrNull { DeviceUtil.isThisDevice(it.box) }
                ?.channelRights
    }
}
