/*
 * Fetches program info for one program and schedule and turns it into a single RibbonAsset for the
 * listener. get launches a coroutine on requestScope, asks EpgRepository for the info, and sends
 * success to process and errors to mErrorListener. process builds the detail model, adds the
 * action extra and the recording group count, and then groups the program's schedule, if there is
 * one, into ribbon channels by channel id.
 */
package com.brarono.tv.androidlib.business.custompage.resolvement

import be.brarono.models.RibbonChannel
import be.brarono.models.RibbonSchedule
import be.brarono.models.Schedule

import com.brarono.tv.androidlib.data.asset.extra.ActionExtraProvider
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ProgramDetailModelAdapter
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.RibbonScheduleAdapter
import com.brarono.tv.androidlib.data.epg.ProgramInfo
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RecordingsRibbonScheduleResolvementRequest(
        private val scheduleId: String,
        private val programId: String,
        private val method: ActionMethod,
        private val style: RibbonCardStyle,
        private val recordingGroupCount: Int,
        private val recordingGroup: RecordingGroup) :
        AssetResolvementRequest() {
    /**
     * The coroutine scope that every call to get launches its repository lookup in.
     */
    private val requestScope = ThreadHelper.provideMainScope()

    override fun get() {
        requestScope.launch {
            // Both programId and scheduleId go to the lookup, so the result describes this one
            // airing of the program.
            val response: Response<ProgramInfo, ErrorResponse> = EpgRepository.getInstance().getProgramInfo(programId, scheduleId)

            when (response) {
                is Response.Success -> process(response.data)
                is Response.Error -> mErrorListener.onError(response.error)
            }
        }
    }

    private fun process(programInfo: ProgramInfo) {
        val detail = ProgramDetailModelAdapter.adapt(programInfo.program, programInfo.season, programInfo.series)
        // An action extra already set by the adapter is kept; only a missing one is built from the
        // recording group for the detail page.
        if (detail.actionExtra == null) {
            detail.actionExtra = ActionExtraProvider.provide(recordingGroup, programInfo, PageType.DETAIL)
        }
        detail.recordingGroupCount = recordingGroupCount

        val asset = RibbonAsset(detail, method, style)
        // A null schedule gives an empty list and so no channels; one schedule on channel "a"
        // gives one RibbonChannel "a" holding one RibbonSchedule.
        asset.channels = generateChannels(listOfNotNull(programInfo.schedule))
        mListener?.onSuccess(asset)
    }

    /**
     * groupBy keeps the first-seen order of channel ids, and each group becomes one RibbonChannel.
     */
    private fun generateChannels(schedules: List<Schedule>) =
            schedules.groupBy { it.channelId }.map { generateSchedules(it.key, it.value) }

    private fun generateSchedules(channelId: String, schedules: List<Schedule>) =
            RibbonChannel(channelId, schedules.map { generateSchedule(it) })

    private fun generateSchedule(schedule: Schedule): RibbonSchedule =
        RibbonScheduleAdapter.adapt(schedule)
}
