/*
 * Turns an EPG lists response into a ListPage, with one landscape schedule ribbon per channel plus
 * page data holding channel rights and recordings. The replay flag picks past or future focus for
 * the page and for every row. A null response gives a null page.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.ChannelRights
import be.brarono.models.CmsPageProperty
import be.brarono.models.FocusType

import com.brarono.tv.androidlib.business.epg.EpgListsResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowScheduleRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.recording.RecordingList

class ListPageFactory {
    fun create(data: EpgListsResponse?, replay: Boolean): ListPage? =
        data?.let { convert(data = it, replay = replay) }

    private fun convert(data: EpgListsResponse, replay: Boolean): ListPage =
        ListPage().apply {
            // This must be set before rows are built, because each row copies it.
            properties = listOf(
                if (replay) CmsPageProperty.FOCUS_PAST else CmsPageProperty.FOCUS_FUTURE
            )

            // This must also come before rows, which read focus from the page being built. If it
            // moved below, rows would get the default FUTURE focus.
            focus = if (replay) FocusType.PAST else FocusType.FUTURE

            // Rows keep the channel order, so rows[i] is the ribbon for channels[i]. Null channels
            // give no rows.
            rows =
                data.channels?.map {
                    convert(
                        channel = it,
                        replay = replay,
                        focus = focus,
                        pageProperties = properties,
                    )
                } ?: emptyList()

            this.data = convert(data = data)

            channels = data.channels ?: emptyList()
        }

    private fun convert(
        channel: TVChannel,
        replay: Boolean,
        focus: FocusType,
        pageProperties: List<CmsPageProperty>,
    ): CmsRowScheduleRibbon =
        CmsRowScheduleRibbon().apply {
            title = channel.name
            this.focus = focus
            // Row properties come from global settings and are kept apart from the page-level
            // focus properties.
            properties = GlobalSettingsManager.propertiesListRibbon
            this.pageProperties = pageProperties
            message = Translation.ribbonNoContentForPlatform
            style = RibbonCardStyle.LANDSCAPE

            this.channel = channel

            this.replay = replay
        }

    private fun convert(data: EpgListsResponse): CustomPage.Data =
        CustomPage.Data().apply {
            // Rights that are absent become empty lists, and missing recordings become an empty
            // RecordingList.
            channelRights = data.allChannelRights ?: emptyList()
            deviceChannelRights = data.myChannelRights ?: emptyList()
            recordings = data.recordings ?: RecordingList()
        }
}
