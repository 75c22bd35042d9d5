/*
 * Holds the fields shared by every custom page: a title, a background image, the page-level
 * properties, a page kind that only subclasses can change, and an optional Data bundle with
 * channel rights and recordings.
 */
package com.brarono.tv.androidlib.data.custompage

import be.brarono.models.ChannelRights
import be.brarono.models.CmsPageProperty

import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.recording.RecordingList

/**
 * This CustomPage is either a [CmsPage] or a [SearchPage].
 */
abstract class CustomPage(type: CustomPageType) {
    var properties: List<CmsPageProperty> = emptyList()
        internal set
    var backgroundImage: String? = null
    var title: String = ""
    var type: CustomPageType = type
        protected set

    var data: Data? = null

    /**
     * Data starts with empty lists, so readers need no null checks before the lists are filled in.
     */
    class Data {
        var channelRights: List<ChannelRightHolder> = listOf()
            internal set

        var deviceChannelRights: List<ChannelRights> = listOf()
            internal set

        var recordings: RecordingList = RecordingList()
    }
}
