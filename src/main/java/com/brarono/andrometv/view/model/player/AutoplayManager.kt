/*
 * Fetches and caches the asset that should play after the current stream and decides whether it
 * may autoplay now. prepareAutoplayIfNeeded reads the current playback from PlaybackHelper, marks
 * the cache Loading and launches a coroutine. That coroutine asks the streaming repository for the
 * next stream, then resolves it through EPG, recording, VOD and playback-info requests into a
 * NextAutoplayAsset. Each cached success or failure records the asset id it was fetched for, so
 * canAutoplay and getNextAsset only accept it while that id is still playing, and a failure is not
 * refetched for the same asset. reset clears the cache.
 */
package com.brarono.andrometv.view.model.player

import be.brarono.models.AssetType
import be.brarono.models.StreamNextAsset
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.business.epg.EpgDetailRequest
import com.brarono.tv.androidlib.business.playback.AutoPlayInfo
import com.brarono.tv.androidlib.business.playback.AutoplayMode
import com.brarono.tv.androidlib.business.playback.FailedAutoplayAsset
import com.brarono.tv.androidlib.business.playback.NextAutoplayAsset
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfoRequest
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.VodPlaybackInfo
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.business.vod.VodDetailRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Resource.Error
import com.brarono.tv.androidlib.data.util.Resource.Loading
import com.brarono.tv.androidlib.data.util.Resource.Success
import com.brarono.tv.androidlib.repository.streaming.StreamingRepository
import com.brarono.tv.util.assertInDebug
import com.brarono.tv.util.assertNotNull

import kotlin.Pair

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AutoplayManager(
    private val coroutineScope: CoroutineScope,
    private val streamingRepository: StreamingRepository = StreamingRepository.getInstance()
) {

    /**
     * Null before any request, Loading while a fetch runs, then Success or Error, each tagged with
     * the asset id current when the fetch started.
     */
    private var nextAutoplayAsset: Resource<NextAutoplayAsset, FailedAutoplayAsset>? = null

    fun getNextAsset(): Pair<NextAutoplayAsset?, AutoplayMode> {
        // Read once so the check in canAutoplay and the cast below look at the same value even if
        // the coroutine replaces the field meanwhile.
        val nextAutoplayAsset = this.nextAutoplayAsset
        val autoplayMode = PlaybackHelper.shouldAutoplay

        // The cast to Success holds because canAutoplay returns true only for a Success.
        return if (canAutoplay(nextAutoplayAsset)) {
            Pair((nextAutoplayAsset as Success).data, autoplayMode)
        } else {
            Pair(null, AutoplayMode.NO_AUTOPLAY)
        }
    }

    /**
     * Checks if the next autoplay asset stored internally can be played right now.
     */
    fun canAutoplay(
        nextAsset: Resource<NextAutoplayAsset, FailedAutoplayAsset>? = this.nextAutoplayAsset
    ): Boolean {
        val autoplayMode = PlaybackHelper.shouldAutoplay
        val currentPlaybackInfo = PlaybackHelper.currentPlaybackInfo
        // While an advertisement plays, the current playback info is the ad, so the id to match
        // comes from the original stream it interrupted.
        val currentAssetId = (if (currentPlaybackInfo is AdvertisementPlaybackInfo) {
            PlaybackHelper.mOriginalStream?.assetIdAutoplay
        } else {
            currentPlaybackInfo?.assetIdAutoplay
        })
        // All three must hold, so a stale result fetched for an earlier asset is ignored even if
        // autoplay is switched on.
        return nextAsset is Success
                && nextAsset.data.currentAssetId == currentAssetId
                && autoplayMode != AutoplayMode.NO_AUTOPLAY
    }

    /**
     * Starts loading the next autoplay asset for the current stream, unless it is
     * already loading or was already fetched for the current asset.
     */
    fun prepareAutoplayIfNeeded(durationMillis: Long?) {
        // Both a null and a zero duration start no fetch; zero is rejected in the condition
        // further down.
        if (durationMillis == null) return
        
        // Any missing piece of the current playback or stream ends the call without changing the
        // cache.
        val currentPlaybackInfo = PlaybackHelper.currentPlaybackInfo ?: return
        val currentAssetId = currentPlaybackInfo.assetIdAutoplay ?: return
        val currentAssetType = currentPlaybackInfo.assetTypeAutoplay ?: return
        val currentStream = PlaybackHelper.currentStream ?: return
        val currentManifestId = currentStream.asset?.mid ?: return
        val currentMSISDN = currentStream.sid ?: return
        val nextAsset = nextAutoplayAsset

        // Fetches only when none is in flight and neither a success nor a failure is cached for
        // this asset id. For example, after a failed fetch for asset A no retry happens while A
        // plays, but once B plays a new fetch starts.
        if (durationMillis != 0L
            && PlaybackHelper.shouldAutoplay != AutoplayMode.NO_AUTOPLAY
            && nextAsset !is Loading
            && nextAsset?.getOrNull()?.currentAssetId != currentAssetId
            && nextAsset?.getErrorOrNull()?.currentAssetId != currentAssetId
        ) {
            // Set before launching so a second call arriving before the coroutine finishes sees
            // Loading and starts no duplicate fetch.
            nextAutoplayAsset = Loading()
            coroutineScope.launch {
                nextAutoplayAsset = fetchNextAsset(
                    streamId = currentMSISDN,
                    manifestId = currentManifestId,
                    currentAssetId = currentAssetId,
                    currentAssetType = currentAssetType
                )
            }
        }
    }

    /**
     * A null conversion result becomes an Error with an empty ErrorResponse; mapError then wraps
     * every error in a FailedAutoplayAsset carrying currentAssetId.
     */
    private suspend fun fetchNextAsset(
        streamId: String, manifestId: String, currentAssetId: String, currentAssetType: AssetType,
    ): Resource<NextAutoplayAsset, FailedAutoplayAsset> {
        return streamingRepository.getStreamNextAsset(
            streamId = streamId,
            manifestId = manifestId,
        ).toResource().run<Resource<StreamNextAsset, ErrorResponse>, Resource<NextAutoplayAsset, ErrorResponse>> {
            when (val next = this) {
                is Error -> Error(next.error)
                is Loading -> Loading()
                is Success -> {
                    val result = next.data.convertToNextAutoplayAsset(
                        currentAssetId,
                        currentAssetType
                    )
                    if (result != null) {
                        Success(result)
                    } else {
                        Error(ErrorResponse())
                    }
                }
            }
        }.mapError(AutoplayManagerFetchNextAssetClosure3(currentAssetId))
    }

    /**
     * Only SCHEDULE assets streamed as REPLAY or NPVR, and VOD assets, can be converted; any other
     * combination yields null and so an Error.
     */
    internal suspend fun StreamNextAsset.convertToNextAutoplayAsset(
        currentAssetId: String,
        currentAssetType: AssetType
    ): NextAutoplayAsset? {
        return when (detail.assetType) {
            AssetType.SCHEDULE -> {
                when (play.streamType) {
                    StreamType.REPLAY -> convertReplayToNextAsset(
                        currentAssetId,
                        currentAssetType
                    )
                    StreamType.NPVR -> convertNpvrToNextAsset(currentAssetId, currentAssetType)
                    else -> null
                }
            }
            AssetType.VOD -> convertVodToNextAsset(currentAssetId, currentAssetType)
            else -> null
        }
    }

    /**
     * Looks up EPG detail by the schedule resource id, then requests replay playback info; a
     * missing detail or a non-replay playback info returns null.
     */
    private suspend fun StreamNextAsset.convertReplayToNextAsset(
        currentAssetId: String,
        currentAssetType: AssetType
    ): NextAutoplayAsset? {
        assertInDebug(play.streamType == StreamType.REPLAY)

        val detailResponse = EpgDetailRequest()
            .program(null)
            .schedule(play.resourceId)
            .getSuspend()
        val detail = detailResponse.getOrNull() ?: return null

        val replayPlaybackInfo = PlaybackInfoRequest()
            .replay(detail)
            .getSuspend()
            .map(AutoplayManagerConvertReplayToNextAssetPlaybackInfoClosure)
            .getOrNull() ?: return null

        return NextAutoplayAsset.Replay(
            currentAssetId,
            currentAssetType,
            replayPlaybackInfo,
            play.resourceId,
            streamTypeToAssetType(play.streamType),
            detail
        )
    }

    /**
     * Finds the recording by resource id in the full recordings list, loads its EPG detail from
     * program and schedule, and requires a RecordingPlaybackInfo; any miss returns null.
     */
    private suspend fun StreamNextAsset.convertNpvrToNextAsset(
        currentAssetId: String,
        currentAssetType: AssetType
    ): NextAutoplayAsset? {
        assertInDebug(play.streamType == StreamType.NPVR)

        val recordingListResponse = RecordingsRequest().getSuspend()
        val recordingList = recordingListResponse.getOrNull()

        val recording = recordingList?.findRecording(play.resourceId) ?: return null

        val detailResponse = EpgDetailRequest()
            .program(recording.recording.program)
            .schedule(recording.recording.schedule)
            .getSuspend()
        val detail = detailResponse.getOrNull() ?: return null


        val recordingPlaybackInfo = PlaybackInfoRequest()
            .recording(recording)
            .replay(detail)
            .getSuspend().getOrNull().run { assertNotNull(this as? RecordingPlaybackInfo) } ?: return null

        return NextAutoplayAsset.Recording(
            currentAssetId,
            currentAssetType,
            recordingPlaybackInfo,
            play.resourceId,
            streamTypeToAssetType(play.streamType),
            detail,
            recording
        )
    }

    /**
     * Builds autoplay info from the stream's resource id, quote id and stream type, then loads VOD
     * detail and VOD playback info, returning null if either fails.
     */
    private suspend fun StreamNextAsset.convertVodToNextAsset(
        currentAssetId: String,
        currentAssetType: AssetType
    ): NextAutoplayAsset? {
        assertInDebug(detail.assetType == AssetType.VOD)

        val autoplayInfo = AutoPlayInfo(play.resourceId, play.quoteId, play.streamType)

        // Uses the receiver's detail; from the next line on, the local detail, a VOD detail,
        // shadows it.
        val detailResponse = VodDetailRequest(detail.assetId).getSuspend()
        val detail = detailResponse.getOrNull() ?: return null

        val vodPlaybackInfoResponse = PlaybackInfoRequest(autoplayInfo)
            .vod(detail)
            .getSuspend()
        val vodInfo = (vodPlaybackInfoResponse.getOrNull() as? VodPlaybackInfo) ?: return null

        return NextAutoplayAsset.Vod(
            currentAssetId,
            currentAssetType,
            vodInfo,
            play.resourceId,
            streamTypeToAssetType(play.streamType),
            detail
        )
    }

    /**
     * Replay and NPVR streams count as SCHEDULE, and the three VOD stream types as VOD.
     */
    private fun streamTypeToAssetType(streamType: StreamType) = when (streamType) {
        StreamType.REPLAY, StreamType.NPVR -> AssetType.SCHEDULE
        StreamType.FVOD, StreamType.SVOD, StreamType.TVOD -> AssetType.VOD
        // Live stream types are not expected here; they trip a debug assertion and otherwise map
        // to SCHEDULE.
        StreamType.DVBC, StreamType.LINEAR -> {
            assertInDebug()
            AssetType.SCHEDULE
        }
    }

    /**
     * Forces the next prepareAutoplayIfNeeded call to fetch again; a fetch already launched is not
     * cancelled and still stores its result when done.
     */
    fun reset() {
        nextAutoplayAsset = null
    }
}
