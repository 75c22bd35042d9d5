/*
 * Collects, through chained setters, exactly what the caller wants to play, then `get()` builds
 * the matching PlaybackInfo subtype. `get()` passes that object to `checkRights` together with the
 * request's listeners and the bookmark flag. Live playback first fetches channel rights in a
 * coroutine on the main scope, so its listeners fire after `get()` returns. The request picks
 * DVB-C or linear playback from the channel and those rights. A non-zero bookmark offset becomes
 * the item's `customPosition` and clears the flag that would otherwise request the latest
 * bookmark.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import be.brarono.models.ChannelRights

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.playback.AutoPlayInfo
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.business.vod.VodTrailer
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.epg.hasDvbcRight
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.assertNotNull

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/*
    Request to get PlaybackInfo for a specific video.
    You can use the builder methods to configure the request and get the video you want.
 */
class PlaybackInfoRequest(private val autoPlayInfo: AutoPlayInfo? = null) : BusinessRequest<PlaybackInfo>() {

    companion object {
        /**
         * A channel that is present and not set for DVB-C always plays linear. With no rights list
         * the result is DVB-C, because the elvis operator defaults the check to true. With a list,
         * DVB-C needs an entry for this channel id that has a DVB-C right or whose channel allows
         * only DVB-C upsell; an empty list, for example, gives linear.
         */
        fun createLivePlaybackInfo(channel: TVChannel?, rights: List<ChannelRights>? = null): LivePlaybackInfo {
            val source = if (channel != null && !channel.shouldPlayDvbc) {
                // The channel is configured for linear playback.
                LinearPlaybackInfo()
            } else {
                val hasDvbcRight = rights?.any { it.channelId == channel?.id && (it.hasDvbcRight || channel!!.upsellPossibleOnlyDVBC) } ?: true
                if (hasDvbcRight) {
                    DvbcPlaybackInfo()
                } else {
                    LinearPlaybackInfo()
                }
            }

            // Override the rights field if an explicit list is provided.
            source.rights = rights ?: source.rights

            return source
        }
    }

    /**
     * Each request creates its own main scope from `ThreadHelper`, separate from the one shared by
     * PlaybackInfo subclasses.
     */
    private val requestScope = ThreadHelper.provideMainScope()

    /**
     * Several of these targets may be set at once, but each `get()` call builds playback for only
     * one of them.
     */
    private var mReplayShow: EpgDetail? = null
    private var mChannel: TVChannel? = null
    private var recordingGroup: RecordingGroup? = null
    private var mVod: VodDetail? = null
    private var mTrailer: VodTrailer? = null
    /**
     * This value goes to `checkRights` as its `requestLatestBookmark` argument, and `setBookmark`
     * may reset it to false.
     */
    private var mFromBookmark: Boolean = false
    /**
     * Zero means no explicit start offset was given.
     */
    private var mBookmark: Long = 0

    /**
     * The branches run in a fixed priority: VOD with trailer, then VOD, channel, recording and
     * replay. When nothing is set, neither listener is called. The local copy of `recordingGroup`
     * lets the compiler smart-cast it to non-null.
     */
    override fun get() {
        val recordingGroup = recordingGroup

        if (mVod != null && mTrailer != null) {
            startTrailerPlayback()
        } else if (mVod != null) {
            startVodPlayback()
        } else if (mChannel != null) {
            startLivePlayback()
        } else if (recordingGroup != null) {
            startRecordingPlayback(recordingGroup)
        } else if (mReplayShow != null) {
            startReplayPlayback()
        }
    }

    /**
     * A missing program id reports a streaming error, and a missing schedule reports a general
     * error. Only after both checks does the channel get resolved from the schedule's channel id.
     */
    private fun startReplayPlayback() {
        val programId = mReplayShow?.programInfo?.program?.programId
        if (programId == null) {
            mErrorListener.onError(ErrorResponse(TrnKey.ERROR_STREAMING))
            return
        }

        if (mReplayShow?.schedule == null) {
            mErrorListener.onError(ErrorResponse(TrnKey.ERROR_GENERAL))
            return
        }

        val replayPlaybackInfo = ReplayPlaybackInfo(mReplayShow!!)
        replayPlaybackInfo.channel = TVChannelManager.getCurrentChannel(mReplayShow?.schedule?.channelId)
        setBookmark(replayPlaybackInfo)

        replayPlaybackInfo.checkRights(mFromBookmark, mListener, mErrorListener)
    }

    private fun startRecordingPlayback(recordingGroup: RecordingGroup) {
        val recordingPlaybackInfo = RecordingPlaybackInfo(recordingGroup)
        // The replay show, which may be null, is attached for the recording to use.
        recordingPlaybackInfo.show = mReplayShow

        setBookmark(recordingPlaybackInfo)

        recordingPlaybackInfo.checkRights(mFromBookmark, mListener, mErrorListener)
    }

    /**
     * This path never calls `setBookmark`, so an offset given through `fromBookmark(Long)` is
     * ignored for trailers.
     */
    private fun startTrailerPlayback() {
        val playbackInfo = TrailerPlaybackInfo()
        playbackInfo.trailer = mTrailer
        playbackInfo.vod = mVod
        playbackInfo.checkRights(mFromBookmark, mListener, mErrorListener)
    }

    /**
     * `get()` discards the returned Job. A failed rights call leaves the rights null, which makes
     * `createLivePlaybackInfo` pick DVB-C unless the channel is configured for linear playback.
     */
    private fun startLivePlayback(): Job {
        return requestScope.launch {
            val result = EpgRepository.instance.getChannelRights()
            val rights = result.getOrNull()
            configureLivePlayback(createLivePlayback(rights))
        }
    }

    private fun createLivePlayback(rights: List<ChannelRights>? = null): LivePlaybackInfo {
        return Companion.createLivePlaybackInfo(mChannel, rights)
    }

    private fun configureLivePlayback(playbackInfo: LivePlaybackInfo) {
        playbackInfo.channel = mChannel
        playbackInfo.checkRights(mFromBookmark, mListener, mErrorListener)
    }

    private fun startVodPlayback() {
        // If `assertNotNull` yields null, the method returns without calling either listener.
        val vodDetail = assertNotNull(mVod) ?: return
        val playbackInfo = VodPlaybackInfo(vodDetail, autoPlayInfo)

        setBookmark(playbackInfo)

        playbackInfo.checkRights(mFromBookmark, mListener, mErrorListener)
    }

    /**
     * For example, `fromBookmark(90000L)` sets a custom position of 90000 and clears the flag, so
     * `checkRights` is not asked for the latest bookmark. The callers run this before
     * `checkRights` for that reason.
     */
    private fun setBookmark(playbackInfo: PlaybackInfo) {
        if (mBookmark == 0L) {
            return
        }
        playbackInfo.customPosition = mBookmark
        mFromBookmark = false
    }

    //
    // Builder methods
    //

    fun channel(channel: TVChannel?): PlaybackInfoRequest {
        mChannel = channel
        return this
    }

    fun recording(recordingGroup: RecordingGroup?): PlaybackInfoRequest {
        this.recordingGroup = recordingGroup
        return this
    }

    fun replay(show: EpgDetail?): PlaybackInfoRequest {
        mReplayShow = show
        return this
    }

    fun vod(vod: VodDetail?): PlaybackInfoRequest {
        mVod = vod
        return this
    }

    fun trailer(trailer: VodTrailer?): PlaybackInfoRequest {
        mTrailer = trailer
        return this
    }

    /**
     * Overloaded by type: the Boolean form sets whether to request the latest bookmark, and the
     * Long form below sets an explicit start offset.
     */
    fun fromBookmark(bookmark: Boolean): PlaybackInfoRequest {
        mFromBookmark = bookmark
        return this
    }

    fun fromBookmark(bookmark: Long): PlaybackInfoRequest {
        mBookmark = bookmark
        return this
    }
}
