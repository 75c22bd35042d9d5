package com.brarono.tv.androidlib.business.epg

import be.brarono.models.ChannelRights
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.recording.RecordingList

/**
 * The response of the EPG lists, contains the channels, the channel rights of the user, all channel rights
 * and the recordings.
 */
class EpgListsResponse {
    /**
     * All four fields stay null until something fills them, so readers must handle a partly filled
     * response.
     */
    var channels: List<TVChannel>? = null
    var myChannelRights: List<ChannelRights>? = null
    var allChannelRights: List<ChannelRightHolder>? = null
    var recordings: RecordingList? = null
}
