/*
 * Builds a ribbon asset for a recording group by loading the program behind the recording's
 * schedule inside a coroutine. If that lookup returns an error, it falls back to an EPG detail
 * request for the recording's program. Both paths end in process. It adapts the program info into
 * a card model, adds a channel list when schedule data is present, and hands the asset to the
 * success listener.
 */
package com.brarono.tv.androidlib.business.custompage.resolvement

import be.brarono.models.RibbonChannel

import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.epg.EpgDetailRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.data.asset.extra.ActionExtraProvider
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ProgramDetailModelAdapter
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ScheduledProgramChannelModelAdapter
import com.brarono.tv.androidlib.data.epg.ProgramInfo
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RecordingScheduleResolvementRequest(
    private val recordingGroup: RecordingGroup,
    private val seriesPage: Boolean,
    private val method: ActionMethod,
    private val style: RibbonCardStyle,
    private val pageType: PageType?
) : AssetResolvementRequest() {

    private val requestScope: CoroutineScope = ThreadHelper.provideMainScope()
    private val epgRepository = EpgRepository.getInstance()

    override fun get() {
        requestScope.launch {
            val scheduleId = recordingGroup.recording.schedule
            val response = epgRepository.getProgramInfoFromSchedule(scheduleId)
            if (response is Response.Success) {
                process(response.data)
            } else if (response is Response.Error) {
                EpgDetailRequest()
                    .program(recordingGroup.recording.program)
                    .recordingsPage()
                    .responseListener {
                        it ?: return@responseListener
                        process(it)
                    }
                    .failureListener(ErrorListener.fromLambda {
                        // A gone status is not reported as an error. It goes to process(null),
                        // which returns without calling any listener.
                        if (!it.isStatusCodeGone()) {
                            mErrorListener?.onError(it)
                        } else {
                            process(null)
                        }
                    })
                    .get()
            }
        }
    }

    private fun process(programInfo: ProgramInfo) {
        val program = programInfo.program
        val series = programInfo.series
        val assetModel = ProgramDetailModelAdapter.adapt(
            programInfo.program,
            programInfo.season,
            programInfo.series
        ).apply {
            // On a series page each card counts as one recording; elsewhere it shows the group's
            // size.
            recordingGroupCount = if (seriesPage) 1 else recordingGroup.groupSize
            // Groups of more than one outside a series page show the series title when a series
            // exists. For example, groupSize 3 on a recordings page shows the series title, while
            // groupSize 1 shows the program title.
            title = if (recordingGroup.groupSize > 1 && !seriesPage && series != null) series.text.title else program.text.title
            actionExtra = ActionExtraProvider.provide(recordingGroup, programInfo, pageType)
        }

        val resource = RibbonAsset(assetModel, method, style).apply {
            channels = createChannels(programInfo)
        }

        mListener?.onSuccess(resource)
    }

    /**
     * Overload used by the EPG detail fallback; a null detail ends the request silently.
     */
    private fun process(epgDetail: EpgDetail?) {
        epgDetail ?: return
        process(epgDetail.programInfo)
    }

    /**
     * Only program info carrying a schedule yields a channel, and then exactly one; anything else
     * gives an empty list.
     */
    private fun createChannels(programInfo: ProgramInfo): List<RibbonChannel> {
        if (programInfo !is ProgramInfoWithSchedule) {
            return emptyList()
        }

        return listOf(ScheduledProgramChannelModelAdapter.adapt(programInfo))
    }
}
