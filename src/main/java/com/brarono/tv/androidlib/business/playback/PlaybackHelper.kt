/*
 * Coordinates one process-wide video playback session. It holds the playing PlaybackInfo, the
 * server stream response, the pre-roll and post-roll advertisement queues and the attached
 * PlaybackActivity, and it drives starting, switching, restarting and stopping streams.
 * startPlayback sets the current info and logs a start, then either reports a DVB-C start straight
 * to the activity or launches a stream or asset request on the main scope; checkForAdvertisements
 * plays queued pre-rolls before startStream fetches the content manifest, and startNextStream
 * moves on through the remaining pre-rolls, the requested content and then post-rolls. Timers for
 * bookmarks, keep-alive, watchlist, schedule updates, linear restarts and the still-watching
 * dialog run beside playback, and stopPlayback cancels most of them together. activity() must
 * attach a PlaybackActivity before startPlayback does anything.
 */
package com.brarono.tv.androidlib.business.playback

import android.os.Handler

import be.brarono.models.AdvertisementPlayType
import be.brarono.models.AssetType
import be.brarono.models.BookmarkElement
import be.brarono.models.ProposedVodStreamPrice
import be.brarono.models.Purchase
import be.brarono.models.StreamManifestResponse
import be.brarono.models.StreamStartResponse
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.log.logger.PlayerLogger
import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.DvbcPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.LinearPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.LivePlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.VodPlaybackInfo
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.business.vod.adultOrFallback
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.log.LogPageUrl
import com.brarono.tv.androidlib.core.log.modules.LogAdvertisement
import com.brarono.tv.androidlib.core.log.modules.LogTrack
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.Random
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.time.MonotonicTimer
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule
import com.brarono.tv.androidlib.data.epg.liveProgram
import com.brarono.tv.androidlib.data.epg.isLive
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.shouldRequestCurrentSchedule
import com.brarono.tv.androidlib.data.log.PlayStopReason
import com.brarono.tv.androidlib.data.log.PopUpType
import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.data.player.PlayerState
import com.brarono.tv.androidlib.data.profile.isAuthenticated
import com.brarono.tv.androidlib.data.recording.isRecording
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.repository.streaming.StreamingRepository
import com.brarono.tv.androidlib.repository.user.UserRepository
import com.brarono.tv.androidlib.util.IntervalJob
import com.brarono.tv.androidlib.util.extensions.toDurationMs
import com.brarono.tv.androidlib.util.rating.InAppRating
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.assertNotNull
import com.brarono.tv.util.log.Log

import java.time.Duration
import java.time.Instant

import java.util.ArrayList
import java.util.Calendar
import java.util.Timer
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Because this is a Kotlin object, one instance holds every field below for the whole process.
 * Each caller therefore reads and changes the same current stream, advertisement queues, handlers
 * and timers.
 */
object PlaybackHelper {
    /**
     * The setter copies the stream session id onto the active logger so later log events carry it.
     * Assigning null also clears the id on that logger.
     */
    internal var mCurrentStream: StreamStartResponse? = null
        set(value) {
            field = value
            PlaybackHelper.playerLogger?.ssId = value?.sid
        }

    /**
     * The setter is internal; outside callers go through setCurrentPlaybackInfo, which also resets
     * the linear session start, the autoplay timer and the live fallback.
     */
    var currentPlaybackInfo: PlaybackInfo? = null
        internal set

    /**
     * Holds the content playback that was playing when post-rolls began, so shouldAutoplay can
     * judge by the content while an advertisement plays. stopPlayback clears it.
     */
    var mOriginalStream: PlaybackInfo? = null
        private set

    /**
     * setCurrentPlaybackInfo resets this to null on every call, so it only serves as a fallback
     * until the next explicit assignment.
     */
    var livePlaybackInfo: PlaybackInfo? = null

    val currentOrLivePlaybackInfo: PlaybackInfo?
        get() = currentPlaybackInfo ?: livePlaybackInfo

    /**
     * When nothing is playing, the current playback counts as live. Only a non-null info whose
     * isLive is false yields false.
     */
    val isCurrentLive: Boolean
        get() {
            val playbackInfo = currentPlaybackInfo
            return !(playbackInfo != null && !playbackInfo.isLive)
        }

    val isCurrentAdvertisement: Boolean
        get() {
            val playbackInfo = currentPlaybackInfo
            return playbackInfo != null && playbackInfo.isAdvertisement
        }

    /**
     * Resolves in this order: the user preference, then the per-asset-type flags, then the watch
     * progress, then the time since the last non-automatic start. Example: with autoplay enabled
     * and allowed for the type, progress 0.97 against a threshold of 0.95 gives AUTOMATIC while
     * autoplayStartTimer is still under autoplayAutoStartInterval, and MANUAL after that.
     */
    val shouldAutoplay: AutoplayMode
        get() {
            if (!UserPreferences.autoplayEnabled) {
                return AutoplayMode.NO_AUTOPLAY
            }

            val autoplayVod = GlobalSettingsManager.autoplayWatchingEnabledVod
            val autoplayEpg = GlobalSettingsManager.autoplayWatchingEnabledEpg

            // While an advertisement plays, the content saved in mOriginalStream decides. Plain
            // let is used rather than ?.let, so a null current info passes through as null and the
            // result becomes NO_AUTOPLAY.
            val playbackInfoToVerifyAutoplay = currentPlaybackInfo.let {
                if (it is AdvertisementPlaybackInfo) {
                    mOriginalStream
                } else {
                    it
                }
            }

            val autoplayForContentType =
                playbackInfoToVerifyAutoplay?.autoplayAllowedForAssetType(
                    AutoplayFlags(
                        autoplayEpg = autoplayEpg,
                        autoplayVod = autoplayVod
                    )
                ) ?: false

            return if (!autoplayForContentType) {
                AutoplayMode.NO_AUTOPLAY
            } else {
                // The threshold is compared against a fraction clamped to 0..1. A null progress,
                // from a missing activity or a zero duration, falls through to NO_AUTOPLAY below.
                val currentProgress = currentProgress

                if (currentProgress != null) {
                    if (currentProgress < GlobalSettingsManager.autoplayNextAssetInDetailPercent) {
                        return AutoplayMode.NO_AUTOPLAY
                    } else {
                        // setCurrentPlaybackInfo resets this timer only for NO_AUTOPLAY and MANUAL
                        // starts. A chain of AUTOMATIC starts therefore keeps measuring from the
                        // last start that was not automatic.
                        if (autoplayStartTimer.elapsedTimeLessThan(GlobalSettingsManager.autoplayAutoStartInterval)) {
                            return AutoplayMode.AUTOMATIC
                        } else {
                            return AutoplayMode.MANUAL
                        }
                    }
                }

                AutoplayMode.NO_AUTOPLAY
            }
        }

    /**
     * This is the public way to replace the current playback. It also decides whether the linear
     * session continues, and whether the autoplay timer restarts.
     */
    fun setCurrentPlaybackInfo(
        value: PlaybackInfo?,
        autoplayMode: AutoplayMode = AutoplayMode.NO_AUTOPLAY
    ) {
        if (currentPlaybackInfo != null) {
            // The session start is cleared only when something was already playing and the new
            // info is not the same live channel and stream type. A null value also clears it,
            // because checkSameLinearStream(null) is false.
            if (!checkSameLinearStream(value)) {
                // The new playback info is another stream, reset start time session
                mStartTimeLinearSession = null
            }
        }

        currentPlaybackInfo = value
        // Advertisements leave the autoplay timer alone, so switching between ads and content does
        // not restart the auto-start window.
        if (value !is AdvertisementPlaybackInfo) {
            when (autoplayMode) {
                AutoplayMode.NO_AUTOPLAY, AutoplayMode.MANUAL -> {
                    autoplayStartTimer.reset()
                }

                else -> Unit
            }
        }
        livePlaybackInfo = null
    }

    /**
     * Example: a position of 65,000 ms, a bookmarkOffset of 5 s and a duration of 120,000 ms give
     * 60,000 / 120,000 = 0.5. The result is clamped, so a position before the offset gives 0.
     */
    private val currentProgress: Float?
        get() {
            val presentTime = mActivity?.position ?: return null
            val withoutOffset =
                presentTime - bookmarkOffset.toMillis()

            val duration = mActivity?.duration ?: return null

            val durationInMillis = duration.toMillis()

            if (durationInMillis == 0L) return null

            return (withoutOffset.toFloat() / durationInMillis).coerceIn(0f..1f)
        }


    internal val TAG: String = "PlaybackHelper"

    /**
     * These values are read once, when the object is initialised. Later changes in
     * GlobalSettingsManager do not reach the bookmark and still-playing timers.
     */
    private val PLAYER_BOOKMARK_TIME: Long = GlobalSettingsManager.playerBookmarkTime.toLong()
    /**
     * This 30-second interval is the delay startUpdateCurrentlyPlayingTimer uses when the event
     * end is unknown or already past.
     */
    private val FALLBACK_UPDATE_TIME: Long = (30 * 1000).toLong()
    private val PLAYER_STILL_PLAYING_TIME: Long = GlobalSettingsManager.playerStillPlayingTime.toLong()

    /**
     * Unlike the constants above, this getter reads the setting again on each access.
     */
    internal val RESTART_LINEAR_STREAM_FRACTION: Float
        get() = GlobalSettingsManager.restartLinearStreamFraction

    private val autoplayStartTimer: MonotonicTimer = MonotonicTimer()

    private var mBookmarkTimer: Timer? = null
    private var mPeriodUpdateInfo: Timer? = null
    private var mRefreshStreamHandler: Handler? = null
    private var mStillWatchingHandler: Handler? = null
    /**
     * These queues hold the advertisements not yet started. The first entry is removed when it
     * becomes the current playback, so the list size always counts the ads still waiting.
     */
    private var mPostRollList: ArrayList<AdvertisementPlaybackInfo>? = null
    private var mPreRollList: ArrayList<AdvertisementPlaybackInfo>? = null
    /**
     * Holds the content to resume once the pre-rolls finish; startNextStream restores it and then
     * clears it.
     */
    private var mRequestedPlaybackInfo: PlaybackInfo? = null
    private var mPauseLinearPlaybackInfo: PlaybackInfo? = null
    internal var mResumeFromLive: Boolean = false
    internal var playerLogger: PlayerLogger? = null
    /**
     * These counts keep the original queue sizes, so the get*CurrentCount methods can derive the
     * position of the ad playing now.
     */
    private var mPostRollCount: Int? = null
    private var mPreRollCount: Int? = null
    /**
     * Wall-clock milliseconds at which the current linear session began, or null when the playback
     * is not linear. It bounds automatic restarts and in-app rating play time.
     */
    private var mStartTimeLinearSession: Long? = null
    /**
     * Reported in the advertisement end log, then reset to false after each advertisement ends.
     */
    var actionPerformed: Boolean = false
    val currentStream: StreamStartResponse?
        get() {
            return mCurrentStream
        }
    internal val streamingRepository = StreamingRepository.instance
    private val epgRepository = EpgRepository.instance
    private val userRepository = UserRepository.instance
    /**
     * Holds the pending stream or asset request. startPlayback and stopPlayback cancel it, so a
     * late response does not apply to a newer playback.
     */
    internal var requestJob: Job? = null

    val requestedPlaybackInfo: PlaybackInfo?
        get() = mRequestedPlaybackInfo

    val pauseLinearPlaybackInfo: PlaybackInfo?
        get() = mPauseLinearPlaybackInfo

    /**
     * Offset between the player position and the event start, subtracted when storing bookmarks.
     */
    var bookmarkOffset: Duration = Duration.ZERO
        internal set

    /**
     * Delay in milliseconds before restartLinearBeforeKeepAliveFailure restarts a linear stream;
     * it is truncated with toLong there and ignored when 0 or lower.
     */
    internal var mStreamRefreshTime: Float = 0f
        get() = field
        set(value) {
            field = value
        }

    //Date when the stream has started
    private var mStartStreamingTime: Instant = DateUtil.currentInstant()

    // Monotonic time when the stream has started. This is used to measure how long the stream has been running.
    private var mStartStreamingMonotonicTime: MonotonicTimer = MonotonicTimer()

    // PlaybackActivity associated to playback
    internal var mActivity: PlaybackActivity? = null

    internal var mPlayingTimer: Timer? = null

    // Coroutine scopes
    private val requestScope = ThreadHelper.provideMainScope()
    /**
     * With SupervisorJob, a failure in one child coroutine does not cancel the sibling watchlist
     * and keep-alive jobs on this scope.
     */
    private val helperScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private var watchlistJob: IntervalJob = IntervalJob(helperScope)
    internal val keepAliveJob: IntervalJob = IntervalJob(helperScope)

    /**
     * Returns the 1-based position of the post-roll playing now. Example: 3 post-rolls, with the
     * first already taken off the list, gives 3 − 2 = 1. The result is 0 when no queue was ever
     * built.
     */
    fun getPostRollCurrentCount(): Int {
        return if (mPostRollCount != null && mPostRollList != null) mPostRollCount!! - mPostRollList!!.size else 0
    }

    /**
     * Works the same way as the post-roll count. For example, the third of 3 pre-rolls playing
     * leaves an empty list, which gives 3 − 0 = 3.
     */
    fun getPreRollCurrentCount(): Int {
        return if (mPreRollCount != null && mPreRollList != null) mPreRollCount!! - mPreRollList!!.size else 0
    }

    fun getPostRollTotalCount(): Int {
        return if (mPostRollCount != null) mPostRollCount!! else 0
    }

    fun getPreRollTotalCount(): Int {
        return if (mPreRollCount != null) mPreRollCount!! else 0
    }

    /**
     * True while anything is still queued behind the current playback: a pre-roll, the content
     * held back by pre-rolls, or a post-roll.
     */
    fun nextStreamAvailable(): Boolean {
        return (mPreRollList != null && mPreRollList!!.size > 0) || (mRequestedPlaybackInfo != null) || (mPostRollList != null && mPostRollList!!.size > 0)
    }

    val breakvertisementId: String?
        get() = currentPlaybackInfo?.getBreakvertisementId


    val playerPolicyHideAudioSelectionForCurrentPlayback: Boolean
        get() = currentPlaybackInfo?.playerPolicyHideAudioSelection ?: false

    /**
     * Restarts the same linear playback only while the session is within linearSessionDuration. A
     * null session start counts as 0, which makes the difference huge and returns false. The
     * still-watching timer is kept, and the playback info is not cleared, so startPlayback reuses
     * it.
     */
    private fun restartLinearStream(): Boolean {
        if (currentPlaybackInfo !is LinearPlaybackInfo) return false

        val currentTime = DateUtil.currentTimeMillis()
        val startTime = mStartTimeLinearSession ?: 0
        val diffInTime = currentTime - startTime
        return if (diffInTime <= UserPreferences.linearSessionDuration) {
            setPlayStopReason(PlayStopReason.RESTART)
            stopPlayback(clearPlaybackInfo = false, logStop = true, cancelStillWatchingTimer = false)
            val playbackInfo = currentPlaybackInfo ?: return true
            startPlayback(playbackInfo, resetStillWatchingTimer = false)
            true
        } else {
            false
        }
    }

    /**
     * Adds the stream's bookmark offset to the playback position and scales by 1000. Example: a
     * position of 120 and an offset of 30 give 150,000.
     */
    fun getBookmark(): Long {
        val playerPosition: Long = (this.currentPlaybackInfo?.position ?: 0)
        val bookmarkOffset: Long = (mCurrentStream?.asset?.bookmarkOffset ?: 0)
        return (playerPosition + bookmarkOffset) * 1000
    }

    /**
     * Indicates if the underlying event doesn't have a pre-determined end date.
     */
    fun isOpenEnded(): Boolean {
        if (currentPlaybackInfo is AdvertisementPlaybackInfo) return false

        if (mCurrentStream?.asset?.event != null) {
            val showEnd = mCurrentStream!!.asset!!.event!!.end
            val showStart = mCurrentStream!!.asset!!.event!!.start
            return DateUtil.isBetween(showStart, showEnd, mStartStreamingTime)
        }

        val schedule = (currentPlaybackInfo as? ReplayPlaybackInfo)?.show?.schedule
        if (schedule != null) {
            return schedule.isLive
        }

        val programRecordingState = (currentPlaybackInfo as? RecordingPlaybackInfo)?.recordingGroup
        if (programRecordingState != null) {
            return programRecordingState.recording.isRecording()
        }

        return false
    }

    /**
     * Only a LivePlaybackInfo with the same stream type and channel as the current playback counts
     * as the same stream. Every other type, and null, returns false.
     */
    private fun checkSameLinearStream(playbackInfo: PlaybackInfo?): Boolean {
        if (playbackInfo is LivePlaybackInfo) {
            if (currentPlaybackInfo?.streamType != playbackInfo.streamType) {
                return false
            }

            if (currentPlaybackInfo?.channelId == playbackInfo.channelId) {
                return true
            }
        }

        return false
    }

    /**
     * Callers may pass resetStillWatchingTimer = false to keep the still-watching countdown across
     * a restart. The autoplayMode is handed to setCurrentPlaybackInfo to decide whether the
     * autoplay timer resets.
     */
    fun startPlayback(
        info: PlaybackInfo,
        resetStillWatchingTimer: Boolean = true,
        autoplayMode: AutoplayMode = AutoplayMode.NO_AUTOPLAY,
    ) {
        // Without an attached activity, nothing changes and no request is made.
        val activity = assertNotNull(mActivity) ?: return

        // Switching to another asset inside an existing stream session closes the log of the
        // previous asset first.
        if (currentStream != null && info.assetId != currentPlaybackInfo?.assetId) {
            logStop()
        }

        (currentPlaybackInfo as? AdvertisementPlaybackInfo)?.let {
            logAdvertisementEnd(it)
            actionPerformed = false
        }

        // This must run before setCurrentPlaybackInfo. Afterwards currentPlaybackInfo already
        // equals info, and the comparison would always match.
        val sameLinearStream = checkSameLinearStream(info)
        setCurrentPlaybackInfo(info, autoplayMode)

        // A new linear session starts when none is running or the channel changed. Restarting the
        // same channel keeps the original session start.
        if (info !is LinearPlaybackInfo) {
            mStartTimeLinearSession = null
        } else if (
            mStartTimeLinearSession == null || !sameLinearStream
        ) {
            mStartTimeLinearSession = DateUtil.currentTimeMillis()
        }
        // Any request still in flight is cancelled, so its response cannot start the previous
        // playback.
        requestJob?.cancel()

        setPlayStopReason(PlayStopReason.USER_INITIATED)
        logStartStream()

        // DVB-C needs no server stream. Any server stream and its timers are stopped without a
        // second stop log, since a start was just logged, and the activity is told the stream
        // started.
        when (info) {
            is DvbcPlaybackInfo -> {
                setPlayStopReason(PlayStopReason.USER_INITIATED)
                stopPlayback(
                    clearPlaybackInfo = false,
                    logStop = false,
                    cancelStillWatchingTimer = true
                )
                activity.onStreamStarted(null)
                startStillWatchingTimer(resetStillWatchingTimer)
            }

            else -> {
                val quoteId =
                    if (currentPlaybackInfo is VodPlaybackInfo) (currentPlaybackInfo as VodPlaybackInfo).quoteId else null

                // With no server session, a new stream is requested. Otherwise the new asset is
                // started inside the existing session id.
                if (currentStream == null) {
                    startNewStream(quoteId, resetStillWatchingTimer)
                } else {
                    startNewAsset(quoteId, resetStillWatchingTimer)
                }
            }
        }
    }

    /**
     * Keeps the playback info, logs the stop with reason RESTART and resets the still-watching
     * timer, then starts the same info again. Nothing happens when no playback is current.
     */
    internal fun restartPlayback() {
        setPlayStopReason(PlayStopReason.RESTART)
        val pb = currentPlaybackInfo ?: return

        stopPlayback(clearPlaybackInfo = false, logStop = true, cancelStillWatchingTimer = true)
        startPlayback(pb)
    }

    /**
     * Returns without a request when the current info, its stream resource id or a decodable
     * stream type is missing. The launched job goes to requestJob, so later starts and stops can
     * cancel it.
     */
    private fun startNewStream(quoteId: String?, resetStillWatchingTimer: Boolean) {
        val playbackInfo = assertNotNull(currentPlaybackInfo) ?: return
        val streamId = assertNotNull(playbackInfo.streamResourceId) ?: return
        val streamType = assertNotNull(StreamType.decode(playbackInfo.streamType)) ?: return
        requestJob = requestScope.launch(
            block = PlaybackHelperStartNewStreamClosure(streamType, streamId, quoteId, resetStillWatchingTimer)
        )
    }

    /**
     * Reuses the current stream session id and returns without a request when that id, the
     * resource id or the stream type is missing.
     */
    private fun startNewAsset(quoteId: String?, resetStillWatchingTimer: Boolean) {
        val sid = assertNotNull(currentStream?.sid) ?: return
        val playbackInfo = currentPlaybackInfo

        val streamId = assertNotNull(playbackInfo?.streamResourceId) ?: return
        val streamType = assertNotNull(StreamType.decode(playbackInfo?.streamType)) ?: return
        requestJob = requestScope.launch(
            block = PlaybackHelperStartNewAssetClosure(streamType, streamId, quoteId, sid, resetStillWatchingTimer)
        )
    }

    /**
     * Rebuilds both queues on every call. Live content collects no advertisements and goes
     * straight to startStream. Only PREROLL and POSTROLL entries are queued, and other types are
     * skipped.
     */
    internal fun checkForAdvertisements() {
        mPreRollList = ArrayList()
        mPostRollList = ArrayList()

        if (currentPlaybackInfo?.isLive != true) {
            val advertisements = mCurrentStream?.asset?.advertisements
            if (!advertisements.isNullOrEmpty()) {
                advertisements.forEach {
                    if (it.type == AdvertisementPlayType.PREROLL) {
                        val adInfo = AdvertisementPlaybackInfo()
                        adInfo.advertisement =
                            AdvertisementResponse.fromStreamAdvertisement(streamAd = it)
                        mPreRollList?.add(adInfo)
                    } else if (it.type == AdvertisementPlayType.POSTROLL) {
                        val adInfo = AdvertisementPlaybackInfo()
                        adInfo.advertisement =
                            AdvertisementResponse.fromStreamAdvertisement(streamAd = it)
                        mPostRollList?.add(adInfo)
                    }
                }
            }

            mPostRollCount = mPostRollList?.size
            mPreRollCount = mPreRollList?.size
        }

        // The first pre-roll replaces the current info, and the content waits in
        // mRequestedPlaybackInfo until startNextStream restores it.
        if (mPreRollList != null && mPreRollList!!.size > 0) {
            mRequestedPlaybackInfo = currentPlaybackInfo
            setCurrentPlaybackInfo(mPreRollList?.get(0))
            mPreRollList?.removeAt(0)
            startAdvertisementStream()
        } else {
            startStream(mCurrentStream)
        }
    }

    /**
     * Does nothing unless an advertisement is current. The manifest is requested with the content
     * stream's session id and the advertisement's own manifest id.
     */
    private fun startAdvertisementStream() {
        val advertisementPlaybackInfo =
            currentPlaybackInfo as? AdvertisementPlaybackInfo ?: return
        val advertisement = advertisementPlaybackInfo.advertisement

        getManifest(
            unsafeStreamId = mCurrentStream?.sid,
            unsafeManifestId = advertisement.mid,
            onSuccess = PlaybackHelperStartAdvertisementStreamClosure(advertisement)
        )
    }

    internal fun startStream(streamResponse: StreamStartResponse?, action: AssetAction? = null) {
        // Without a stream response, a linear restart is scheduled on Android TV OTT or STB
        // devices, and the activity is still told the stream started.
        if (streamResponse == null) {
            if (EnvironmentConfig.isAndroidTvOttOrStb) {
                restartLinearBeforeKeepAliveFailure()
            }
            mActivity?.onStreamStarted(action)
            return
        }

        val asset = streamResponse.asset

        getManifest(
            unsafeStreamId = streamResponse.sid,
            unsafeManifestId = asset?.mid,
            onSuccess = PlaybackHelperStartStreamClosure(asset, action)
        )
    }

    /**
     * Fetches the manifest for whatever is current, content or advertisement, again. The ids are
     * captured now and passed to the success handler along with the completion.
     */
    fun reinitializeManifest(completion: () -> Unit) {
        Log.d(TAG, "reinitializeManifest")

        val unsafeStreamId = mCurrentStream?.sid
        val unsafeManifestId = getCurrentManifestId()
        getManifest(
            unsafeStreamId = unsafeStreamId,
            unsafeManifestId = unsafeManifestId,
            onSuccess = PlaybackHelperReinitializeManifestClosure(
                unsafeStreamId,
                unsafeManifestId,
                completion,
            )
        )
    }

    /**
     * An advertisement uses its own manifest id. Content, and the case with no current info, use
     * the stream asset's id.
     */
    internal fun getCurrentManifestId(): String? {
        return when (val info = currentPlaybackInfo) {
            null -> mCurrentStream?.asset?.mid
            is AdvertisementPlaybackInfo -> info.advertisement.mid
            else -> mCurrentStream?.asset?.mid
        }
    }

    /**
     * The returned job is not stored in requestJob, so requestJob?.cancel() leaves a manifest
     * fetch running.
     */
    private fun getManifest(
        unsafeStreamId: String?,
        unsafeManifestId: String?,
        onSuccess: (StreamManifestResponse) -> Unit,
    ): Job {
        return requestScope.launch(
            block = PlaybackHelperGetManifestClosure(unsafeStreamId, unsafeManifestId, onSuccess)
        )
    }

    /**
     * Logs nothing unless an advertisement is current.
     */
    internal fun logAdvertisementError(error: ErrorResponse) {
        val advertisementPlaybackInfo =
            currentPlaybackInfo as? AdvertisementPlaybackInfo ?: return
        val advertisement = advertisementPlaybackInfo.advertisement
        LogAdvertisement.logAdvertisementError(advertisement.type, advertisement, error)
    }

    /**
     * The duration comes from the activity's player. It is null when no activity is attached.
     */
    private fun logAdvertisementEnd(
        adPlaybackInfo: AdvertisementPlaybackInfo,
    ) {
        val advertisement = adPlaybackInfo.advertisement
        val advertisementStartTime = adPlaybackInfo.advertisementStartTime
        val skippedAfter = adPlaybackInfo.skippedAfter

        LogAdvertisement.logAdvertisementEnd(
            adType = advertisement.type,
            ad = advertisement,
            actionPerformed = actionPerformed,
            start = advertisementStartTime,
            streamDuration = mActivity?.duration?.toMillis(),
            skippedAfter = skippedAfter,
        )
    }

    /**
     * Steps in this order: log the end of an ad that was playing, then play the next pre-roll,
     * then restore the held-back content, and finally start post-rolls. When all queues are empty
     * and no content is waiting, it does nothing.
     */
    fun startNextStream() {
        val currentAdPlaybackInfo = currentPlaybackInfo as? AdvertisementPlaybackInfo

        currentAdPlaybackInfo?.let {
            logAdvertisementEnd(it)
            actionPerformed = false
        }

        if (mPreRollList != null && mPreRollList!!.isNotEmpty()) {
            setCurrentPlaybackInfo(mPreRollList?.removeAt(0))
            startAdvertisementStream()
        } else {
            // Prerolls are done, start the actual stream
            if (currentPlaybackInfo is AdvertisementPlaybackInfo && mRequestedPlaybackInfo != null) {
                setCurrentPlaybackInfo(mRequestedPlaybackInfo)
                mRequestedPlaybackInfo = null
                startStream(mCurrentStream)
                return
            }

            // Content is saved in mOriginalStream only when the first post-roll replaces it. Later
            // post-rolls keep that saved content.
            if (mPostRollList != null && mPostRollList!!.size > 0) {
                // stream has ended, start postroll advertisements
                if (currentPlaybackInfo !is AdvertisementPlaybackInfo) {
                    mOriginalStream = currentPlaybackInfo
                }
                setCurrentPlaybackInfo(mPostRollList?.get(0))
                mPostRollList?.removeAt(0)
                startAdvertisementStream()
            }
        }
    }

    /**
     * A null stream id or purchase id returns an Error without calling the repository. Otherwise a
     * TVOD reservation request is made, and its response is returned either way.
     */
    suspend fun reserveStream(
        streamId: String?,
        purchaseId: String?,
    ): Response<StreamStartResponse, ErrorResponse> {
        if (streamId == null || purchaseId == null) {
            return Response.Error(
                ErrorResponse().apply {
                    errorMessage = "empty streamId or quoteId"
                }
            )
        } else {
            val streamRequest =
                StreamingRepository.createStreamAssetRequest(
                    streamType = StreamType.TVOD,
                    reserve = true,
                    resourceId = streamId,
                    purchaseId = purchaseId,
                    resumeFromLive = false
                )
            val streamResponse = streamingRepository.startStream(asset = streamRequest)
            if (streamResponse is Response.Success) {
                return streamResponse
            } else {
                return streamResponse
            }
        }
    }

    fun cancelReservedStream(streamId: String): Job =
        requestScope.launch(block = PlaybackHelperCancelReservedStreamClosure(streamId))

    /**
     * Sets the rented VOD as current and logs a stream start before launching the request that
     * plays the reserved stream.
     */
    fun startRentedStream(
        stream: StreamStartResponse,
        purchase: Purchase,
        vodPrice: ProposedVodStreamPrice,
        vod: VodDetail,
    ) {
        val vodPlaybackInfo =
            VodPlaybackInfo(vod = vod, purchase = purchase).apply {
                this.vodStreamPrice = vodPrice
            }
        setCurrentPlaybackInfo(vodPlaybackInfo)
        setPlayStopReason(PlayStopReason.USER_INITIATED)
        logStartStream()
        requestScope.launch(block = PlaybackHelperStartRentedStreamClosure(stream, purchase, this))
    }

    /**
     * Closes the previous logger's session and resets both start times before creating a new
     * logger. When no info is current, the times still reset, but the old logger remains active.
     */
    private fun logStartStream(ssId: String? = null) {
        logStop()
        mStartStreamingTime = DateUtil.currentInstant()
        mStartStreamingMonotonicTime.reset()

        val playbackInfo = currentPlaybackInfo ?: return

        playerLogger = PlayerLogger(playbackInfo, LogPageUrl.VIDEO_PLAYER)
            .apply { this.ssId = ssId }
        playerLogger?.logStart()
    }

    private val playTime: Duration
        get() = mStartStreamingMonotonicTime.elapsedTime()

    /**
     * Live playback measures from the wall-clock start of the linear session, so restarts inside
     * the session add up. Other playback uses the monotonic time since the last logged start.
     */
    private val playTimeForInAppRating: Duration
        get() {
            val playbackInfo = currentPlaybackInfo

            return if (playbackInfo != null && playbackInfo.isLive && mStartTimeLinearSession != null) {
                val currentTime = DateUtil.currentTimeMillis()
                val diffInTime = currentTime - mStartTimeLinearSession!!
                diffInTime.toDurationMs()
            } else {
                playTime
            }
        }

    private fun logStop() {
        val display = mActivity?.displayInstance
        playerLogger?.logStop(playTime, display)
    }

    fun setPlayStopReason(reason: PlayStopReason) {
        playerLogger?.playStopReason = reason
    }

    internal fun logKeepAliveFailed(error: ErrorResponse) {
        playerLogger?.logKeepAliveFailed(playTime, error)
    }

    fun logState(state: PlayerState, originator: Originator) {
        playerLogger?.logPlayState(state = state, originator = originator)
    }

    fun logError(originator: Originator?, error: ErrorResponse, isWarning: Boolean = false) {
        playerLogger?.logError(originator, error, isWarning)
    }

    fun stopUpdateCurrentlyPlayingTimer() {
        mPeriodUpdateInfo?.cancel()
        mPeriodUpdateInfo = null
    }

    /**
     * Only live playback gets the timer. Example: an event ending in 90 s schedules the update at
     * 90,000 ms, while a missing or past end uses the 30-second fallback. The Calendar is used
     * only for the log line.
     */
    fun startUpdateCurrentlyPlayingTimer() {
        val playbackInfo = currentPlaybackInfo as? LivePlaybackInfo ?: return

        val now = DateUtil.currentInstant()
        stopUpdateCurrentlyPlayingTimer()
        // If the schedule's end time is not available, or already in the past
        // (then something is wrong), schedule updates to run periodically
        // as a fail safe
        var timeToEndTime = playbackInfo.eventEndTime?.let { DateUtil.between(now, it) }
        if (timeToEndTime == null || timeToEndTime.isNegative) {
            timeToEndTime = Duration.ofMillis(FALLBACK_UPDATE_TIME)
        }

        val timeToEndTimeInMillis = timeToEndTime.toMillis()

        val calendar = Calendar.getInstance().apply {
            add(Calendar.MILLISECOND, timeToEndTimeInMillis.toInt())
        }
        Log.d(TAG, "Update timer scheduled to run at ${calendar.time}")

        mPeriodUpdateInfo = Timer().also {
            it.schedule(PlaybackHelperStartUpdateCurrentlyPlayingTimerClosure(calendar), timeToEndTimeInMillis)
        }
    }

    internal fun requestCurrentSchedule(playbackInfo: LivePlaybackInfo): Job =
        requestScope.launch(block = PlaybackHelperRequestCurrentScheduleClosure(playbackInfo))

    /**
     * Returns null when the channel is missing, the channel should not request a schedule, or the
     * repository returns an error.
     */
    internal suspend fun getLiveProgram(playbackInfo: LivePlaybackInfo): ProgramInfoWithSchedule? {
        val channel = playbackInfo.channel ?: return null

        if (!channel.shouldRequestCurrentSchedule) return null
        val now = DateUtil.currentInstant()

        when (val response = epgRepository.getScheduledProgramsForChannel(channel.id, now)) {
            is Response.Success -> return response.data.liveProgram
            is Response.Error -> {}
        }
        return null
    }

    /**
     * Does nothing without an activity or a known current program.
     */
    internal fun updateCurrentSchedule(
        liveProgram: ProgramInfoWithSchedule,
        playbackInfo: LivePlaybackInfo,
    ) {
        if (mActivity == null) return
        // There's no current schedule to compare
        val currentSchedule = playbackInfo.programInfo ?: return

        // In case we are on the next event, update everything accordingly
        if (currentSchedule.schedule.scheduleId != liveProgram.schedule.scheduleId) {
            val ssId = mCurrentStream?.sid

            setPlayStopReason(PlayStopReason.SCHEDULE_END)
            logStop()
            playbackInfo.programInfo = liveProgram
            logStartStream(ssId)
            mActivity?.videoInfoUpdated()
            startUpdateCurrentlyPlayingTimer()
        } else if (currentSchedule.schedule.published.end != liveProgram.schedule.published.end) {
            playbackInfo.programInfo = liveProgram
            mActivity?.videoInfoUpdated()
            startUpdateCurrentlyPlayingTimer()
        }
    }

    /**
     * Display a pretty string, with minuses when time is negative
     *
     * @param time to display
     * @return String formatted time
     */
    fun convertTime(time: Duration): String {
        val absTime = time.abs()
        val hours = absTime.toHours()
        val minutes = absTime.toMinutesPart().toLong()
        val seconds = absTime.toSecondsPart().toLong()
        val elapsedMinus = if (time.isNegative) "-" else ""
        val elapsedHours = if (hours > 0) hours.toString() + ":" else ""
        val elapsedMinutes = String.format("%02d", minutes)
        val elapsedSeconds = String.format("%02d", seconds)

        return elapsedMinus + elapsedHours + elapsedMinutes + ":" + elapsedSeconds
    }

    internal fun updateShowInfo(): Job = requestScope.launch(block = PlaybackHelperUpdateShowInfoClosure())

    /**
     * Saves the live program at the given position as a paused replay, then stops the stream but
     * keeps the info. mResumeFromLive is set even when the current playback is not live.
     */
    fun prepareReplayPlayback(position: Long) {
        mResumeFromLive = true
        val pb = currentPlaybackInfo as? LivePlaybackInfo ?: return
        pb.programInfo?.let { setPauseLinearPlayback(it, pb.channel, position, pb.replayStartAction) }
        setPlayStopReason(PlayStopReason.USER_INITIATED)
        stopPlayback(clearPlaybackInfo = false, logStop = true, cancelStillWatchingTimer = true)
    }

    private fun setPauseLinearPlayback(
        programInfo: ProgramInfoWithSchedule,
        tvChannel: TVChannel?,
        customPosition: Long,
        startAction: PlaybackStartAction = PlaybackStartAction.PLAY,
    ) {
        // The replay gets the program, channel, position and start action, and it carries the
        // program id as bookmark asset info.
        mPauseLinearPlaybackInfo = ReplayPlaybackInfo(EpgDetail()).apply {
            show.programInfo = programInfo
            channel = tvChannel
            this.customPosition = customPosition
            this.startAction = startAction
            setBookmarkAssetInfo(
                AssetType.PROGRAM,
                programInfo.program.programId,
                programInfo.program.adult
            )
        }
    }

    fun stopPlayer() {
        mActivity?.stopPlayer(true)
    }

    fun stopPlayback() {
        stopPlayback(clearPlaybackInfo = true, logStop = true, cancelStillWatchingTimer = true)
    }

    /**
     * The stop is logged and rated first, while the logger, current info and linear session start
     * still hold this playback. The server stop uses the session id before mCurrentStream is
     * cleared. The bookmark and schedule-update timers are not touched here.
     */
    fun stopPlayback(
        clearPlaybackInfo: Boolean = true,
        logStop: Boolean = true,
        cancelStillWatchingTimer: Boolean = true
    ) {
        if (logStop) {
            logStop()
            InAppRating.handleStop(
                playerLogger?.playStopReason,
                playerLogger?.referenceId,
                playTimeForInAppRating
            )
        }
        mOriginalStream = null
        bookmarkOffset = Duration.ZERO
        requestJob?.cancel()

        mCurrentStream?.sid?.let { streamId ->
            requestScope.launch(block = PlaybackHelperStopPlaybackClosure1x1(streamId))
        }
        if (clearPlaybackInfo)
            setCurrentPlaybackInfo(null)

        Log.d("currentStream", "stopCurrent: " + mCurrentStream?.sid)
        mCurrentStream = null

        cancelRestartLinearStreamHandler()
        cancelKeepAliveChecks()
        cancelWatchlistTimer()
        cancelPlayingTimer()
        if (cancelStillWatchingTimer)
            cancelStillWatchingTimer()
    }

    fun stopDevicePlayback() {
        stopPlayback()
        mActivity?.onStreamStopped()
    }

    private fun cancelKeepAliveChecks() {
        keepAliveJob.cancel()
    }

    /**
     * Example: a keepalive of 60 gives a factor from 0.75 to just under 0.90, say 0.8, so 48 is
     * below 1000 and becomes 48,000 ms. A keepalive of 2000 gives 1500–1799 ms and stays as is.
     */
    internal fun startKeepAliveChecks() {
        val streamResponse = currentStream ?: return

        if (streamResponse.keepalive > 0) {
            var keepAliveInterval =
                ((0.15f * Math.random() + 0.75f) * streamResponse.keepalive).toLong()

            if (keepAliveInterval < 1000L) {
                // The value is in seconds, convert it to milliseconds. Sub second values aren't supported.
                keepAliveInterval *= 1000L;
            }

            val millis = keepAliveInterval % 1000
            val seconds = keepAliveInterval / 1000 % 60
            val minutes = keepAliveInterval / (1000 * 60)

            Log.d(
                TAG,
                "Generated keep alive interval $keepAliveInterval (${minutes}m ${seconds}s ${millis}ms)"
            )

            startKeepAliveTimer(keepAliveInterval)
        }
    }

    private fun startKeepAliveTimer(keepAliveInterval: Long) {
        // The error counter is shared by every run of this keep-alive job, and each new start
        // begins it at 0.
        val errorCounter = AtomicReference<Int?>(0)
        val maxErrorCount = GlobalSettingsManager.maxKeepAliveErrors
        keepAliveJob.launch(
            interval = keepAliveInterval,
            block = PlaybackHelperStartKeepAliveTimerClosure(errorCounter, maxErrorCount)
        )
    }

    /**
     * The defaults read the player position and duration at call time. Trailers, live and
     * advertisement playback store nothing. A recording needs a program id to be stored.
     */
    fun storeBookmark(position: Long? = mActivity?.position, size: Duration? = mActivity?.duration) {
        if (position == null || size == null) return

        val playbackInfo = currentPlaybackInfo ?: return

        if (playbackInfo.isTrailer) return

        when {
            playbackInfo is VodPlaybackInfo ->
                storeVodBookmark(playbackInfo, position, size)

            (currentPlaybackInfo as? RecordingPlaybackInfo)?.show?.programInfo?.program?.programId != null -> {
                val recordingPlaybackInfo = currentPlaybackInfo as? RecordingPlaybackInfo ?: return
                storeRecordingBookmark(recordingPlaybackInfo, position, size)
            }

            currentPlaybackInfo is ReplayPlaybackInfo -> {
                val replayPlaybackInfo = currentPlaybackInfo as? ReplayPlaybackInfo ?: return
                storeReplayBookmark(replayPlaybackInfo, position, size)
            }
        }
    }

    /**
     * VOD bookmarks keep the raw position, while program bookmarks subtract bookmarkOffset.
     */
    private fun storeVodBookmark(playbackInfo: VodPlaybackInfo, position: Long, size: Duration) {
        val vodAssetType = AssetType.VOD
        val vod = playbackInfo.vod
        val id = vod.id
        val be =
            BookmarkElement(vodAssetType, id, vod.seriesId, position, size.toMillis(), DateUtil.currentInstant())
        BookmarkManager.setBookmark(be)
        currentPlaybackInfo?.setBookmarkAssetInfo(vodAssetType, id, vod.adultOrFallback)
    }

    private fun storeRecordingBookmark(
        playbackInfo: RecordingPlaybackInfo,
        position: Long,
        size: Duration,
    ) {
        val recordingProgram = playbackInfo.show?.programInfo?.program
        val recordingProgramId = recordingProgram?.programId ?: return
        val recordingSeriesId = playbackInfo.show?.programInfo?.series?.seriesId
        storeProgramBookmark(
            id = recordingProgramId,
            seriesId = recordingSeriesId,
            isAdultProgram = recordingProgram.adult,
            position = position,
            size = size.toMillis(),
        )
    }

    private fun storeReplayBookmark(
        playbackInfo: ReplayPlaybackInfo,
        position: Long, size: Duration,
    ) {
        val replayProgramId = playbackInfo.show.programInfo.program.programId
        val replaySeriesId = playbackInfo.show.programInfo.series?.seriesId
        val isAdultProgam = playbackInfo.show.programInfo.program.adult
        storeProgramBookmark(
            id = replayProgramId,
            seriesId = replaySeriesId,
            isAdultProgram = isAdultProgam,
            position = position,
            size = size.toMillis(),
        )
    }

    /**
     * Example: a position of 600,000 ms with a 120 s offset stores 480,000 ms.
     */
    private fun storeProgramBookmark(
        id: String,
        seriesId: String?,
        isAdultProgram: Boolean,
        position: Long,
        size: Long,
    ) {
        // subtract bookmarkOffset to ensure that we now measure the timestamp relative to the event start again
        val adjustedPosition = position - bookmarkOffset.toMillis()

        val programAssetType = AssetType.PROGRAM
        val be =
            BookmarkElement(
                assetType = programAssetType,
                assetId = id,
                seriesId = seriesId,
                position = adjustedPosition,
                size = size,
                updatedAt = DateUtil.currentInstant()
            )

        BookmarkManager.setBookmark(be)
        currentPlaybackInfo?.setBookmarkAssetInfo(programAssetType, id, isAdultProgram)
    }

    fun stopBookmarkTimer() {
        mBookmarkTimer?.cancel()
        mBookmarkTimer = null
    }

    fun cancelWatchlistTimer() {
        watchlistJob.cancel()
    }

    fun cancelPlayingTimer() {
        mPlayingTimer?.cancel()
        mPlayingTimer = null
    }

    fun startPlayingTimer() {
        cancelPlayingTimer()
        mPlayingTimer = Timer()
        mPlayingTimer!!.schedule(
            PlaybackHelperStartPlayingTimerClosure(),
            PLAYER_STILL_PLAYING_TIME,
            PLAYER_STILL_PLAYING_TIME
        )
    }

    /**
     * Triggers a watchlist request after a random period of time is elapsed.
     */
    fun startWatchlistTimer() {
        // Only authenticated users get the watchlist job. Its interval starts at
        // playerWatchlistTime, and the random range comes from playerWatchlistTimeRandomMs.
        val user = userRepository.currentUser
        if (!user.isAuthenticated()) return

        val period = Random.getRandomStartingFrom(
            GlobalSettingsManager.playerWatchlistTime,
            GlobalSettingsManager.playerWatchlistTimeRandomMs
        )
        watchlistJob.launch(interval = period.toLong(), block = PlaybackHelperStartWatchlistTimerClosure(user))
    }

    val streamEventEndTime: Instant?
        get() = mCurrentStream?.asset?.event?.end

    val streamEventStartTime: Instant?
        get() = mCurrentStream?.asset?.event?.start

    fun startBookmarkTimer() {
        stopBookmarkTimer()

        // stopBookmarkTimer has just set the field to null, so a fresh timer is always created. It
        // runs first after PLAYER_BOOKMARK_TIME and then repeats at that interval.
        if (mBookmarkTimer == null) {
            try {
                mBookmarkTimer = Timer()
                mBookmarkTimer!!.schedule(
                    PlaybackHelperStartBookmarkTimerClosure(),
                    PLAYER_BOOKMARK_TIME,
                    PLAYER_BOOKMARK_TIME
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setCurrentStream(currentStreamResponse: StreamStartResponse?) {
        mCurrentStream = currentStreamResponse
        Log.d("currentStream", "setCurrent: " + currentStreamResponse?.sid)
    }

    /**
     * A single Runnable instance is kept so removeCallbacks can find and remove an earlier post.
     */
    private val mRefreshStreamRunnable =
        Runnable { restartLinearStream() }

    /**
     * Tries to restart a linear stream shortly before the keepalive failure occurs.
     */
    internal fun restartLinearBeforeKeepAliveFailure() {
        if (mRefreshStreamHandler == null) {
            mRefreshStreamHandler = ThreadHelper.provideMainHandler()
        } else {
            mRefreshStreamHandler?.removeCallbacks(mRefreshStreamRunnable)
        }
        val streamRefreshTime: Long = mStreamRefreshTime.toLong()
        if (GlobalSettingsManager.restartLinearStreams && currentPlaybackInfo is LinearPlaybackInfo) {
            if (streamRefreshTime > 0) {
                val currentTime = DateUtil.currentTimeMillis()
                val startTime = mStartTimeLinearSession ?: 0
                val diffInTime = currentTime - startTime
                if (diffInTime <= UserPreferences.linearSessionDuration) {
                    mRefreshStreamHandler?.postDelayed(mRefreshStreamRunnable, streamRefreshTime)
                }
            }
        }
    }

    private fun cancelRestartLinearStreamHandler() {
        // The handler and any pending restart are cleared only on Android TV OTT or STB devices.
        if (EnvironmentConfig.isAndroidTvOttOrStb) {
            if (mRefreshStreamHandler != null) {
                mRefreshStreamHandler?.removeCallbacks(mRefreshStreamRunnable)
                mRefreshStreamHandler = null
            }
        }
    }

    internal fun startStillWatchingTimer(resetStillWatchingTimer: Boolean) {
        if (currentPlaybackInfo?.isLive == true) {
            // Without a reset request, a countdown that is already running keeps its original
            // deadline.
            if (!resetStillWatchingTimer && mStillWatchingHandler != null) {
                return
            }

            mStillWatchingHandler?.removeCallbacks(mStillWatchingRunnable)

            if (currentPlaybackInfo?.isLive == true) {
                if (mStillWatchingHandler == null) {
                    mStillWatchingHandler = ThreadHelper.provideMainHandler()
                }
                val stillWatchingTime = getPlayerStillWatchingTime()
                Log.d(TAG, "stillWatchingTime ${stillWatchingTime} ms")
                mStillWatchingHandler?.postDelayed(mStillWatchingRunnable, stillWatchingTime)
            } else {
                mStillWatchingHandler = null
            }
        }
    }

    private fun cancelStillWatchingTimer() {
        mStillWatchingHandler?.removeCallbacks(mStillWatchingRunnable)
        mStillWatchingHandler = null
    }

    private val mStillWatchingRunnable = Runnable { showStillWatchingDialog() }

    private fun showStillWatchingDialog() {
        mActivity?.showStillWatchingDialog()
        LogTrack.popup(PopUpType.CONTINUE_WATCHING)
    }

    /**
     * An additional counter at which the "still watching" dialog would appear before the
     * stream lifetime ends
     */
    private fun getPlayerStillWatchingTime(): Long {
        val streamLifetime: Long = if (EnvironmentConfig.isAndroidTvOttOrStb) {
            UserPreferences.linearSessionDuration
        } else {
            (currentStream?.lifetime?.toLong() ?: return 0L)
        }
        return streamLifetime - GlobalSettingsManager.continueWatchingBeforeStreamEndTime
    }

    fun hasActivity(): Boolean {
        return (mActivity != null)
    }

    /**
     * Returns this so calls can chain. Passing null detaches the activity, and startPlayback then
     * returns early.
     */
    fun activity(activity: PlaybackActivity?): PlaybackHelper {
        mActivity = activity

        return this
    }
}
