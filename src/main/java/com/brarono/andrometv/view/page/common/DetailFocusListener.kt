/*
 * Callback contract for reporting which ribbon detail gained focus, optionally with its schedule,
 * channel rights and recording group, and for reporting that focus left it.
 */
package com.brarono.andrometv.view.page.common

import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.recording.RecordingGroup

interface DetailFocusListener {
    fun onFocus(
            ribbonDetail: RibbonDetail?,
            schedule: CmsScheduleDetail? = null,
            rights: List<ChannelRightHolder>? = null,
            recording: RecordingGroup? = null
    )
    fun onFocusLost()
}
