/*
 * Holds the state of the current Chromecast session in a singleton: the playback info being cast
 * and the stream response the server returned for it. setChromecastPlayback shuts down playback on
 * the device through PlaybackHelper, then keeps the new info only when Chromecast is enabled in
 * the global settings. setCurrentStream stores the stream response separately. The getters work
 * out bookmark, times and open-endedness from these two values, and stopPlayback clears both.
 */
package com.brarono.tv.androidlib.business.playback

import be.brarono.models.StreamStartResponse
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.epg.isLive
import com.brarono.tv.androidlib.data.recording.isRecording
import com.brarono.tv.androidlib.repository.streaming.StreamingRepository
import com.brarono.tv.util.assertNotNull
import com.brarono.tv.util.log.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object PlaybackHelperChromecast {


    private var coroutineScope: CoroutineScope = MainScope()

    private var mCurrentPlaybackInfo: PlaybackInfo? = null
    private var mCurrentStream: StreamStartResponse? = null
    /**
     * This offset is only stored and returned here. getBookmark uses the asset's bookmarkOffset
     * instead.
     */
    private var mBookmarkOffset: Long = 0

    fun setCurrentStream(currentStreamResponse: StreamStartResponse?) {
        mCurrentStream = currentStreamResponse
        Log.d("currentStream", "setCurrent: ${mCurrentStream?.sid}")
    }

    /**
     * Returns false if either the stream or the playback info is missing. When the event has both
     * a start and an end, DateUtil.isBetween alone decides the answer. Otherwise a replay whose
     * schedule is live, or a recording that is still in progress, counts as open-ended.
     */
    fun isOpenEnded(): Boolean {
        val streamResponse = assertNotNull(mCurrentStream) ?: return false
        val playbackInfo = assertNotNull(mCurrentPlaybackInfo) ?: return false
        val asset = streamResponse.asset
        val startTime = asset?.event?.start
        val endTime = asset?.event?.end
        if (startTime != null && endTime != null) {
            return DateUtil.isBetween(startTime, endTime)
        }

        if (playbackInfo is ReplayPlaybackInfo) {
            if (playbackInfo.show.schedule?.isLive == true) {
                return true
            }
        }

        if (playbackInfo is RecordingPlaybackInfo) {
            return playbackInfo.recordingGroup.recording.isRecording()
        }

        return false
    }

    fun setChromecastPlayback(info: PlaybackInfo?) {
        // The bookmark is stored before device playback stops, so that the position is still
        // available when it is saved.
        PlaybackHelper.storeBookmark()
        PlaybackHelper.stopDevicePlayback()
        PlaybackHelper.actionPerformed = false
        PlaybackHelper.setCurrentPlaybackInfo(null)

        PlaybackHelper.requestJob?.cancel()

        if (GlobalSettingsManager.chromeCastEnabled ) {
            mCurrentPlaybackInfo = info
        }
    }

    fun getBookmark(): Long {
        val playbackInfoPosition = mCurrentPlaybackInfo?.position ?: 0L
        val bookmarkOffset = mCurrentStream?.asset?.bookmarkOffset ?: 0L
        // Adds the two values in seconds and converts the sum to milliseconds, for example
        // position 30 plus offset 5 gives 35000. A missing value counts as 0.
        return (playbackInfoPosition + bookmarkOffset) * 1000L
    }

    fun getStreamEndTime(): Long {
        // Returns 0 when the stream, asset, event or end time is missing.
        return mCurrentStream?.asset?.event?.end?.toEpochMilli() ?: 0
    }

    fun getStreamStartTime(): Long {
        return mCurrentStream?.asset?.event?.start?.toEpochMilli() ?: 0
    }

    fun getCurrentPlaybackInfo(): PlaybackInfo? {
        return mCurrentPlaybackInfo
    }

    fun stopPlayback() {
        // The stop request runs in a coroutine on the main scope, while the fields below are
        // cleared right away. The sid is read before that happens, so the request does not depend
        // on them.
        mCurrentStream?.sid?.let { sid ->
            coroutineScope.launch {
                StreamingRepository.instance.stopStream(sid)
            }
        }
        mCurrentStream = null
        mCurrentPlaybackInfo = null
    }

    fun getBookmarkOffset(): Long {
        return mBookmarkOffset
    }

    fun setBookmarkOffset(offset: Long) {
        mBookmarkOffset = offset
    }
}
