/*
 * Adapts a recorded program to the playback contract, answering most metadata from the recording
 * and the rest from an optional show detail. checkRights first resolves the recording's schedule
 * through the EPG repository. checkRecordingRights then fetches channel rights and asks the rights
 * manager whether the recording may play. Granted playback ends in either a bookmark lookup or a
 * direct success callback, and both go through sendSuccessResponse.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import be.brarono.models.AssetType
import be.brarono.models.Schedule
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.playback.AutoplayFlags
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.CheckRightsManager
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.recording.isRecording
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.epg.EpgRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RecordingPlaybackInfo(
    val recordingGroup: RecordingGroup
) : PlaybackInfo() {
    private val recording = recordingGroup.recording

    companion object {
        val epgRepository: EpgRepository = EpgRepository.getInstance()
    }

    /**
     * Assigned from outside; while null, schedule, season, episode, series and program id are
     * null, and displayName falls back to the group title.
     */
    var show: EpgDetail? = null

    override val isAdult get() = recording.adult

    override val getBreakvertisementId get() = recording.channel

    override val scheduleId get() = recording.schedule

    override val schedule get() = show?.schedule

    override val streamResourceId get() = recording.identifier

    override val assetId get() = recording.identifier

    override val assetDetailId get() = recording.identifier

    override val assetDetailType get() = AssetType.RECORDING

    /**
     * Autoplay identifies the asset by its schedule with the SCHEDULE type, while the detail view
     * uses the recording identifier with the RECORDING type.
     */
    override val assetIdAutoplay: String? get() = recording.schedule

    override val assetTypeAutoplay get() = AssetType.SCHEDULE

    override val displayName get() = show?.programInfo?.program?.text?.title ?: recordingGroup.title

    override val streamType get() = StreamType.NPVR

    override val seasonNumber get() = show?.programInfo?.season?.seasonNumber

    override val episodeNumber get() = show?.programInfo?.program?.episodeNumber

    override val seriesId get() = show?.programInfo?.series?.seriesId

    override val channelId get() = recording.channel

    override val channelName: String? get() {
        return TVChannelManager.getCurrentChannel(recording.channel)?.name
    }

    override val programId get() = schedule?.programId

    /**
     * Prefers the program poster, otherwise the current channel's square logo, so the result is
     * null when neither is found.
     */
    override val chromecastImage: String? get() {
        return show?.programInfo?.program?.image?.poster ?: TVChannelManager.getCurrentChannel(
            recording.channel
        )?.squareLogo
    }

    override val eventStartTime get() = recording.plannedStart

    override val eventEndTime get() = recording.plannedEnd

    override val isOpenEnded get() = recording.isRecording()

    internal fun sendSuccessResponse(response: ResponseListener<PlaybackInfo>?) {
        // Drops the show's recordings list before the listener receives this object.
        show?.recordings = null
        response?.onSuccess(this)
    }

    override fun requestLatestBookmark(response: ResponseListener<PlaybackInfo>?) {
        val assetDetail = show?.programInfo?.program
        if (assetDetail != null) {
            // The bookmark is keyed by the program id and PROGRAM type, not by the recording
            // identifier.
            setBookmarkAssetInfo(AssetType.PROGRAM, assetDetail.programId, assetDetail.adult)
            BookmarkManager.retrieveAndGetBookmark(
                AssetType.PROGRAM, assetDetail.programId, assetDetail.adult
            ) { sendSuccessResponse(response) }
        } else {
            // Without program detail no bookmark is fetched and success is reported at once.
            sendSuccessResponse(response)
        }
    }

    override fun checkRights(
        requestLatestBookmark: Boolean,
        responseListener: ResponseListener<PlaybackInfo>?,
        errorListener: ErrorListener
    ) {
        val recordingScheduleId = recording.schedule
        // The schedule id is read before the coroutine starts, and checkRecordingRights launches
        // its own job in the same scope.
        requestScope.launch {
            // Resolve the recording's schedule before checking the recording rights
            val responseProgramInfo =
                epgRepository.getProgramInfoFromSchedule(recordingScheduleId)

            // A failed program-info lookup passes a null schedule to the rights check instead of
            // reporting an error here.
            checkRecordingRights(
                responseProgramInfo.getOrNull()?.schedule,
                requestLatestBookmark, responseListener, errorListener
            )
        }
    }

    override fun autoplayAllowedForAssetType(flags: AutoplayFlags): Boolean {
        return flags.epgAutoplayEnabled
    }

    internal fun checkRecordingRights(
        schedule: Schedule?,
        requestLatestBookmark: Boolean,
        responseListener: ResponseListener<PlaybackInfo>?,
        errorListener: ErrorListener
    ): Job = requestScope.launch {
        val response = EpgRepository.getInstance().getChannelRights()
        if (response is Response.Success) {

            // The NPVR set-top box, the fetched channel rights, the resolved schedule and the
            // whole group are all passed to the decision.
            if (CheckRightsManager.checkRecordingRights(
                    STBManager.npvrstb, response.data, schedule, recordingGroup
                )
            ) {
                // When a bookmark is requested, success is only reported after the bookmark
                // retrieval calls back.
                if (requestLatestBookmark) {
                    requestLatestBookmark(responseListener)
                } else {
                    sendSuccessResponse(responseListener)
                }
            } else {
                errorListener.onError(noRightsErrorResponse)
            }
        } else if (response is Response.Error) {
            // A failed channel-rights fetch reports the same no-rights error as a denied check.
            errorListener.onError(noRightsErrorResponse)
        }
    }

}
