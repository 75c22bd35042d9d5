/*
 * Builds the reminders page from scheduled programs, the channel rights and the recording list.
 * create sorts the programs by schedule start, then by schedule end. It puts them as cards in a
 * single grid row and attaches the recordings and channel rights as page data. When no cards come
 * out, the row is left off, so the page has no rows instead of an empty grid.
 */
package com.brarono.tv.androidlib.data.history

import be.brarono.models.CmsPageProperty
import be.brarono.models.FocusType

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ScheduledProgramAssetModelAdapter
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule
import com.brarono.tv.androidlib.data.epg.end
import com.brarono.tv.androidlib.data.epg.start
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.recording.RecordingList

class RemindersPageFactory {

    fun create(scheduledPrograms: List<ProgramInfoWithSchedule>,
               allChannelRights: List<ChannelRightHolder>?,
               recordings: RecordingList?): RemindersPage? {

        // A null rights list or recording list returns null before any sorting or page building is
        // done.
        if (allChannelRights == null) return null
        if (recordings == null) return null

        // order by start time, then by end time
        val sortedScheduledPrograms =
            scheduledPrograms.sortedWith(compareBy({ it.schedule.start }, { it.schedule.end }))

        return RemindersPage().apply {
            properties = listOf(CmsPageProperty.FOCUS_FUTURE)
            // Rows get the sorted list, so two programs both starting at 20:00 show the one ending
            // at 20:30 before the one ending at 21:00.
            rows = createRows(sortedScheduledPrograms)
            // Both arguments are non-null here because of the early returns above.
            data = convert(recordings, allChannelRights)
        }
    }

    private fun createRows(scheduledPrograms: List<ProgramInfoWithSchedule>): List<CmsRow> {
        val row = CmsRowGrid().apply {
            focus = FocusType.FUTURE
            properties = GlobalSettingsManager.propertiesRemindersRibbon
            initialData = convert(scheduledPrograms)
        }

        // A null or empty item list gives no rows at all, so the page never shows an empty grid.
        val initialDataItems = row.initialData?.items
        return if (!initialDataItems.isNullOrEmpty()) listOf(row) else emptyList()
    }

    private fun convert(scheduledPrograms: List<ProgramInfoWithSchedule>) : RibbonData {
        return RibbonData().apply {
            // Style and method come from the companion object, so every card is landscape and
            // opens with the detail action.
            ribbonCardStyle = style
            items = scheduledPrograms.map { scheduledProgram ->
                ScheduledProgramAssetModelAdapter.adapt(scheduledProgram, method, style)
            }
            // The whole sorted list is already in items, so no further page is offered.
            nextPageAvailable = false
        }
    }

    private fun convert(recordingList: RecordingList?,
                        allChannelRights: List<ChannelRightHolder>?) : CustomPage.Data {
        return CustomPage.Data().apply {
            // Recordings are only assigned when non-null; otherwise the default from
            // CustomPage.Data stays.
            recordingList?.let { recordings = it }
            // A null rights list becomes an empty list, so the page data never holds null rights.
            channelRights = allChannelRights ?: listOf()
        }
    }

    companion object {
        private val method = ActionMethod.DETAIL
        private val style = RibbonCardStyle.LANDSCAPE
    }
}
