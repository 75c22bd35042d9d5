/*
 * Describes replay playback of a scheduled program. Display fields, identifiers and times come
 * from the wrapped EpgDetail's schedule and program info, plus an optional channel. Every asset,
 * stream and autoplay identifier resolves to the schedule's scheduleId, while bookmarks are keyed
 * by the program's id instead. checkRights works asynchronously: it fetches channel rights, checks
 * replay rights and then blackout, and either reports success directly or loads the bookmark
 * first.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import be.brarono.models.AssetType
import be.brarono.models.Schedule
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.playback.AutoplayFlags
import com.brarono.tv.androidlib.business.playback.PlaybackStartAction
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.epg.isLive
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.epg.EpgRepository

import java.time.Instant

import kotlinx.coroutines.launch

/**
 * [PlaybackInfo] implementation that contains information for scheduled playback.
 *
 * @property [show] [EpgDetail] of the program being played.
 * @property [channel] [TVChannel] of the program being played.
 * @property [startAction] Action to be performed on playback start.
 */
class ReplayPlaybackInfo(val show: EpgDetail) : PlaybackInfo() {

    /**
     * Stays null until assigned, so getBreakvertisementId, channelName, channelId and the
     * chromecastImage fallback all return null until a channel is set.
     */
    var channel: TVChannel? = null

    /**
     * Defaults to PLAY and is exposed unchanged through playbackStartAction.
     */
    var startAction: PlaybackStartAction = PlaybackStartAction.PLAY

    override val getBreakvertisementId: String?
        get() = channel?.id

    override val displayName: String?
        get() = show.programInfo.program.text.title

    override val channelName: String?
        get() = channel?.name

    /**
     * Uses the program poster first and falls back to the channel's square logo, which is null
     * when no channel is set.
     */
    override val chromecastImage: String?
        get() = show.programInfo.program.image.poster ?: channel?.squareLogo

    /**
     * Both event times read the schedule's published window, so both are null when the show has no
     * schedule.
     */
    override val eventStartTime: Instant?
        get() = schedule?.published?.start

    override val eventEndTime: Instant?
        get() = schedule?.published?.end

    override val schedule: Schedule?
        get() = show.schedule

    override val streamType: StreamType
        get() = StreamType.REPLAY

    /**
     * The schedule's programId wins, and the program's own programId is used when the schedule or
     * its programId is null.
     */
    override val programId: String?
        get() = schedule?.programId ?: show.programInfo.program.programId

    override val episodeNumber: Int?
        get() = show.programInfo.program.episodeNumber

    override val seasonNumber: Int?
        get() = show.programInfo.season?.seasonNumber

    override val seriesId: String?
        get() = show.programInfo.series?.seriesId

    override val channelId: String?
        get() = channel?.id

    /**
     * streamResourceId, assetId, assetDetailId, assetIdAutoplay and scheduleId all return this
     * same scheduleId, so a replay is addressed by its airing.
     */
    override val streamResourceId: String?
        get() = schedule?.scheduleId

    override val assetId: String?
        get() = schedule?.scheduleId

    override val assetDetailId: String?
        get() = schedule?.scheduleId

    override val assetDetailType: AssetType
        get() = AssetType.SCHEDULE

    override val assetIdAutoplay: String?
        get() = schedule?.scheduleId

    /**
     * Always SCHEDULE, even though the declared type allows null.
     */
    override val assetTypeAutoplay: AssetType?
        get() = AssetType.SCHEDULE

    override val scheduleId: String?
        get() = schedule?.scheduleId

    override val playbackStartAction: PlaybackStartAction?
        get() = startAction

    override val isAdult: Boolean get() = show.programInfo.program.adult

    /**
     * Check if the [Schedule] of the [EpgDetail] is currently live.
     *
     * @return if the playback is open ended.
     */
    override val isOpenEnded: Boolean get() = schedule?.isLive ?: false

    /**
     * Returns at once, and the outcome reaches one of the listeners later, from a coroutine in
     * requestScope.
     */
    override fun checkRights(
        requestLatestBookmark: Boolean,
        responseListener: ResponseListener<PlaybackInfo>?,
        errorListener: ErrorListener
    ) {
        requestScope.launch {
            // Channel rights are fetched again on every call, and any Error response maps to
            // ERROR_STREAMING whatever its cause.
            val response = EpgRepository.getInstance().getChannelRights()

            when (response) {
                is Response.Success -> {
                    val programInfo = show.programInfo
                    // Rights are checked before blackout, so a blacked-out program without rights
                    // reports the no-rights error rather than ERROR_BLACKOUT.
                    val hasRights = programInfo.hasReplayRights(response.data)

                    if (hasRights) {
                        val isBlackOut = programInfo.isReplayBlackout
                        if (isBlackOut) {
                            errorListener.onError(
                                ErrorResponse(
                                    TrnKey.ERROR_BLACKOUT
                                )
                            )
                        } else {
                            // With requestLatestBookmark, success is only sent once the bookmark
                            // retrieval calls back.
                            if (requestLatestBookmark) {
                                requestLatestBookmark(responseListener)
                            } else {
                                sendSuccessResponse(responseListener)
                            }
                        }
                    } else {
                        errorListener.onError(noRightsErrorResponse)
                    }
                }
                is Response.Error -> {
                    errorListener.onError(
                        ErrorResponse(
                            TrnKey.ERROR_STREAMING
                        )
                    )
                }
            }
        }
    }

    private fun sendSuccessResponse(response: ResponseListener<PlaybackInfo>?) {
        // Clears recordings on the shared EpgDetail before notifying, so any other holder of this
        // show also sees null recordings afterwards.
        show.recordings = null
        // Hands back this same instance, and nothing is reported when the listener is null.
        response?.onSuccess(this)
    }

    override fun requestLatestBookmark(response: ResponseListener<PlaybackInfo>?) {
        val program = show.programInfo.program
        // Bookmark info uses the PROGRAM type and programId, not the scheduleId that the asset ids
        // use.
        setBookmarkAssetInfo(AssetType.PROGRAM, program.programId, program.adult)
        BookmarkManager.retrieveAndGetBookmark(
            AssetType.PROGRAM,
            program.programId,
            program.adult
        ) { sendSuccessResponse(response) }
    }

    /**
     * Autoplay for replays depends only on the EPG autoplay flag.
     */
    override fun autoplayAllowedForAssetType(flags: AutoplayFlags): Boolean =
        flags.epgAutoplayEnabled
}
