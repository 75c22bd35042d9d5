/*
 * Hosts the player SDK's video view inside a fragment and adapts it to the PlayerSurfaceFragment
 * contract used by the rest of the player. Playback starts when a Bundle is built from the current
 * PlaybackHelper state and passed to the controller's open. That Bundle carries the URL, DRM,
 * network, buffer, trickplay, live and language settings. The controller then reports back through
 * the PlayerListener callbacks. These callbacks pick audio, subtitle and quality tracks once
 * tracks exist, drive the progress and error UI of the visual listener, and route errors by
 * severity. Controller times are converted between microseconds and milliseconds by msToUs and
 * usToMs.
 */
package com.brarono.andrometv.player.surface.branovex

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaCodec
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.brarono.andrometv.player.surface.base.PlayerException
import com.brarono.andrometv.player.surface.base.PlayerSurfaceFragment
import com.brarono.andrometv.player.surface.base.PlayerUtil
import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface
import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface
import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface
import com.brarono.andrometv.player.surface.branovex.settings.BranoVexAudioTrack
import com.brarono.andrometv.player.surface.branovex.settings.BranoVexSubtitleTrack
import com.brarono.andrometv.player.surface.branovex.settings.BranoVexVideoQuality
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.PlaybackStartAction
import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.LinearPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.core.log.modules.LogAdvertisement
import com.brarono.tv.androidlib.core.settings.PlayerSharedPreferences
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.BranoVexLegacyDevice
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.LocaleManager
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.util.drm.DrmTodayConfig
import com.brarono.tv.androidlib.util.extensions.orZero
import com.brarono.tv.androidlib.util.extensions.toDurationMs
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log
import com.branovex.android.PlayerSDK
import com.branovex.android.SdkConsts
import com.branovex.android.drm.Drm
import com.branovex.android.drm.DrmTodayConfiguration
import com.branovex.android.network.NetworkConfiguration
import com.branovex.android.network.RetryConfiguration
import com.branovex.android.player.AbrConfiguration
import com.branovex.android.player.BufferConfiguration
import com.branovex.android.player.DisplayInfo
import com.branovex.android.player.LiveConfiguration
import com.branovex.android.player.PlayerController.State
import com.branovex.android.player.PlayerListener
import com.branovex.android.player.PlayerView
import com.branovex.android.player.PlayerViewLifecycleDelegate
import com.branovex.android.player.TrickplayConfiguration
import com.branovex.android.player.exceptions.BranovexPlayerException
import com.branovex.android.player.models.AudioTrack
import com.branovex.android.player.models.SubtitleTrack
import com.branovex.android.player.models.VideoTrackQuality
import com.branovex.sdk.debug.view.PlayerMetricChart
import com.branovex.sdk.thumbs.ThumbsPlugin.ThumbnailViewComponent
import com.branovex.subtitles.presentation.SubtitleFonts
import com.branovex.subtitles.presentation.SubtitlesStyle
import java.time.Duration
import java.util.ArrayDeque
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Also acts as the controller's PlayerListener; refreshPlayerListener registers this instance, and
 * only then do the callbacks below arrive.
 */
class BranoVexPlayerSurfaceFragment : PlayerSurfaceFragment(), PlayerListener {
    /**
     * Found in the layout by onCreateView and cleared in onDestroy; before and after that, every
     * member that reads it falls back to false, 0, 0f or null.
     */
    private var mPlayerView: PlayerView? = null
    /**
     * Cached root view; later onCreateView calls return it instead of inflating again, so the same
     * player view and controller are kept.
     */
    private var mPlayerSurfaceFragmentView: View? = null
    private var mMetricChart: PlayerMetricChart? = null
    /**
     * Kept so that a listener set before the view exists is still attached when onCreateView finds
     * the player view.
     */
    private var mKeyListener: View.OnKeyListener? = null
    /**
     * Quality last chosen through setQuality or a user preference; returned by videoQualityTrack,
     * and reset to null by setInitialQuality when there is no preferred quality.
     */
    private var mSelectedQuality: VideoQualityInterface? = null
    /**
     * Passed into the DRM configuration; an empty string is used if setMerchant was never called.
     */
    private var mMerchant: String? = null
    /**
     * Span of the latest seek range, max minus min, in the units the controller reports.
     */
    private var mDuration: Long = 0

    /**
     * Both stay at -1 until onSeekRangeChanged receives a range whose start is above 1000000000.
     */
    private var mMinPosition: Long = -1
    private var mMaxPosition: Long = -1

    /**
     * Arguments of the latest startSurfacePlayback call.
     */
    private var mRetryAction: AssetAction? = null
    private var mRetryStartStream = true
    /**
     * Channel id, or else asset id, of the playback last started.
     */
    private var lastPlaybackId: String? = null
    /**
     * Set by a warning of type 20 and cleared by an info of type 21 or on entering Preparing;
     * while set, a Buffering state shows the connectivity error instead of the spinner.
     */
    private var connectivityLostErrorFound = false

    /**
     * Bundle last handed to the controller's open; both startSurfacePlayback and restart rebuild
     * it from scratch.
     */
    private var mPlaybackBundle: Bundle? = null
    /**
     * Bookmark offset of the current stream's asset, or 0 when an advertisement is playing.
     */
    private var mReplayOffset: Long = 0

    /**
     * Written by onFatalErrorOccurred on a behind-live-window failure; onPlayerModelChanged uses
     * it once instead of createAbrConfig and then clears it.
     */
    private var savedAbrConfig: AbrConfiguration? = null

    /**
     * elapsedRealtime timestamps of behind-live-window restarts, oldest first;
     * canRestartAfterBehindLiveWindow reads it as a sliding window that caps restarts.
     */
    private var behindLiveWindowRetries = ArrayDeque<Long>()

    companion object {
        private const val TAG = "BranoVexPlayerSurfaceFragment"
    }

    override fun focusPlayer(): Boolean {
        return mPlayerView?.requestFocus() ?: false
    }

    override fun setPlayerFocusable(enable: Boolean) {
        mPlayerView?.isFocusable = enable
    }

    override val supportsRewind = true
    /**
     * Controller position converted from microseconds to milliseconds; 0 when there is no
     * controller.
     */
    override val currentPlaybackPosition: Long
        get() {
            val playerController = mPlayerView?.playerController
            val position = playerController?.position ?: 0
            return usToMs(position)
        }
    /**
     * Same microsecond-to-millisecond conversion as the position; 0 without a controller.
     */
    override val liveStartTime: Long
        get() {
            val liveStartTime = mPlayerView?.playerController?.liveStartTime ?: 0
            return usToMs(liveStartTime)
        }
    /**
     * Null without a controller; for example, 7,200,000,000 µs becomes 7,200,000 ms, which is a
     * two-hour Duration.
     */
    override val playerDuration: Duration?
        get() {
            val duration = mPlayerView?.playerController?.duration
            duration?.let {
                return usToMs(it).toDurationMs()
            } ?: return null
        }

    override val videoQualityTrack: VideoQualityInterface?
        get() = mSelectedQuality

    /**
     * Fixed speed bounds reported to callers; setTrickPlayMode passes any speed straight to the
     * controller without checking them.
     */
    override val minTrickPlaySpeed: Int
        get() = 2

    override val maxTrickPlaySpeed: Int
        get() = 64

    override val timeShiftStartPosition: Long
        get() = 0L

    override val isTrickPlay: Boolean
        get() = mPlayerView?.playerController?.isTrickplayMode ?: false

    override fun isPlaying(): Boolean {
        return mPlayerView?.playerController?.isPlaying() ?: false
    }

    /**
     * Only the Pausing state counts as paused; Buffering, Idle or Finished report false.
     */
    override val isPaused: Boolean
        get() {
            val state = mPlayerView?.playerController?.playerState
            return state == State.Pausing
        }

    override val isMetricsVisible: Boolean
        get() = mMetricChart != null && (mMetricChart!!.visibility == View.VISIBLE)

    /**
     * Wraps the controller's current SDK track in the settings adapter; null when there is no
     * track or no controller.
     */
    override val audioTrack: Any?
        get() {
            val audioTrack = mPlayerView?.playerController?.audioTrack
            audioTrack?.let {
                return BranoVexAudioTrack(it)
            } ?: return null
        }

    override val subtitleTrack: Any?
        get() {
            val subtitleTrack = mPlayerView?.playerController?.subtitleTrack
            subtitleTrack?.let {
                return BranoVexSubtitleTrack(subtitleTrack)
            } ?: return null
        }

    /**
     * The three lists are rebuilt on each read, so every access returns new wrapper objects.
     */
    override val audioTracks: List<Any>?
        get() = mapAudioTracks()

    override val subtitleTracks: List<Any>?
        get() = mapSubtitleTracks()

    override val videoQualityTracks: List<VideoQualityInterface>?
        get() = mapVideoQualityTracks()

    /**
     * Returns null when there is no container to inflate into.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (container == null) {
            return null
        }

        mPlayerSurfaceFragmentView?.let {
            return it
        }

        // attachToRoot is false, so the fragment framework attaches the returned view itself.
        mPlayerSurfaceFragmentView = LayoutInflater
            .from(container.context)
            .inflate(R.layout.fragment_branovex_player, container, false) as View

        mPlayerSurfaceFragmentView?.let {

            mPlayerView = it.findViewById<View>(R.id.player_view) as PlayerView?
            mPlayerView?.visibility = View.VISIBLE
            // Configures the lifecycle delegate so that neither trickplay is disabled nor playback
            // paused when the player resumes.
            mPlayerView?.lifecycleDelegate?.setResumeConfiguration(
                PlayerViewLifecycleDelegate.ResumeConfiguration.Builder()
                    .disableTrickplay(false)
                    .pause(false)
                    .get()
            )
            // requireActivity throws if the fragment is not attached at this point.
            mPlayerView?.lifecycleDelegate?.start(requireActivity())
            // Applies any key listener stored earlier by setOnKeyListener.
            mPlayerView?.setOnKeyListener(mKeyListener)
            initializeThumbnailView()

            // The default focus highlight API exists only from Android O, so the call is guarded
            // by SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPlayerView?.setDefaultFocusHighlightEnabled(false)
            }

            mMetricChart = it.findViewById<View>(R.id.metricChart) as PlayerMetricChart?
            mMetricChart?.enableMetrics(32)
            mMetricChart?.showQualities()
            mMetricChart?.setPlayerController(mPlayerView?.playerController!!)
            // Each legacy device's manufacturer and model from global settings is registered with
            // the SDK; this runs on every fresh inflation.
            val legacyDevices = GlobalSettingsManager.branoVexLegacyDevices
            for (device: BranoVexLegacyDevice in legacyDevices) {
                PlayerSDK.addLegacyDeviceScreenResolution(
                    device.manufacturer,
                    device.model
                )
            }
        }
        return mPlayerSurfaceFragmentView
    }

    /**
     * Does nothing when seek thumbnails are disabled. Otherwise it gives the thumbnail preview a
     * stroke-only border in the accent color, with a width taken from a dimension resource.
     */
    private fun initializeThumbnailView() {
        if (!GlobalSettingsManager.seekThumbnailsEnabled){
            return
        }
        val thumbnailViewComponent = mPlayerView?.getComponent(
            ThumbnailViewComponent::class.java
        )
        val borderSize = resources.getDimension(R.dimen.player_thumbnail_border_size)
        val color: Int = resources.getColor(R.color.colorAccent)
        val paint = Paint()
        paint.color = color
        paint.strokeWidth = borderSize
        paint.style = Paint.Style.STROKE
        thumbnailViewComponent?.view?.setBorderPaint(paint)
    }

    /**
     * Leaves trickplay mode, then reapplies the SEEK speedup and muted-audio settings on top of
     * the controller's current trickplay configuration, so its other fields are kept.
     */
    fun initTrickplayConfiguration() {
        mPlayerView?.playerController?.also { controller ->
            controller.enableTrickplayMode(false)
            controller.setTrickplayConfiguration(
                getTrickplayConfiguration(
                    controller.trickplayConfiguration
                )
            )
        }
    }

    /**
     * Detaches only the metric chart; the player view and controller live on until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mMetricChart?.unsetPlayerController()
    }

    override fun setMetricsVisible(visible: Boolean) {
        mMetricChart?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setMerchant(merchant: String) {
        mMerchant = merchant
    }

    /**
     * Reopens the current playback at the controller's present position, falling back to the
     * PlaybackHelper bookmark without a controller. Does nothing when there is no playback info or
     * player view.
     */
    override fun restart() {
        if (PlaybackHelper.currentPlaybackInfo == null || mPlayerView == null) {
            return
        }
        // Rebuilt rather than reused, so the URL and DRM values come from the playback info as it
        // is now, for example after reinitializeManifest.
        mPlaybackBundle = createPlaybackBundle()

        mPlaybackBundle?.also { bundle ->
            bundle.putBoolean("INTENT_START_PLAYING", true)
            bundle.putLong(
                "INTENT_POSITION_TO_PLAY",
                mPlayerView?.playerController?.position ?: PlaybackHelper.getBookmark()
            )
        }

        // The old session is released before open; if open throws, playback moves on to the next
        // stream instead of surfacing an error.
        mPlayerView?.playerController?.release()
        try {
            mPlayerView?.playerController?.open(mPlaybackBundle!!)
        } catch (e: Exception) {
            PlaybackHelper.startNextStream()
        }
    }

    override fun resetTrickPlay() {
        this.initTrickplayConfiguration()
    }

    override fun resume() {
        mPlayerView?.lifecycleDelegate?.resume()
    }

    /**
     * Releases only the controller; the surface and lifecycle delegate are left as they are,
     * unlike in stopPlayer.
     */
    override fun releasePlayer() {
        val playerController = mPlayerView?.playerController
        playerController?.release()
    }

    override fun onStop() {
        super.onStop()
        // Passes true to the delegate's releasePlayer, whereas stopPlayer passes false.
        mPlayerView?.lifecycleDelegate?.releasePlayer(true)
    }

    /**
     * Order matters: trickplay is reset while the controller still exists. The surface is then
     * detached and the backgrounded flag cleared, and the controller is released before the
     * lifecycle delegate.
     */
    override fun stopPlayer() {
        this.resetTrickPlay()
        mPlayerView?.removeSurface()
        mPlayerView?.playerController?.setBackgrounded(false)
        mPlayerView?.playerController?.release()
        mPlayerView?.lifecycleDelegate?.releasePlayer(false)
    }

    /**
     * After this, mPlayerView is null, so every delegating member becomes a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlayerView?.playerController?.release()
        mPlayerView?.playerController = null
        mPlayerView = null
    }

    /**
     * mDuration is updated on every call. For example, a range of 5 to 3605 gives mDuration 3600
     * but leaves mMinPosition and mMaxPosition untouched, because the start is not above
     * 1000000000.
     */
    override fun onSeekRangeChanged(minPosition: Long, maxPosition: Long) {
        Log.d(TAG, "Seek ranged changed: " + minPosition + "-" + maxPosition)
        mDuration = maxPosition - minPosition
        if (minPosition > 1000000000) {
            mMinPosition = minPosition
            mMaxPosition = maxPosition
        }
    }

    /**
     * Does nothing when seek thumbnails are disabled. Otherwise it asks the thumbnail component,
     * on the main thread, for the frame at the scrubbed position and places the preview relative
     * to the seek bar.
     */
    override fun onSeekbarScrubbed(
        seekbar: SeekBar,
        position: Int,
        bottomMargin: Int,
        previewResolution: Int
    ) {
        if (!GlobalSettingsManager.seekThumbnailsEnabled){
            return
        }
        ThreadHelper.runOnMainThread {
            val thumbnailViewComponent = mPlayerView?.getComponent(
                ThumbnailViewComponent::class.java
            )
            // The seek bar position is in milliseconds and the thumbnail component takes
            // microseconds, so 90,000 becomes 90,000,000.
            val ts = msToUs(position.toLong())
            thumbnailViewComponent?.show(
                ts
            ) { bounds, thumbnail, isHighRes ->
                val videoSurface = mPlayerView?.videoView
                if (videoSurface == null) {
                    return@show
                }
                // A 320 by 180 thumbnail gives about 1.78; a zero height gives null instead of
                // dividing by zero.
                val aspectRatio =
                    if (thumbnail.height != 0) thumbnail.width / thumbnail.height.toFloat() else null
                setSeekPreviewRect(
                    seekbar,
                    videoSurface,
                    bottomMargin,
                    previewResolution,
                    aspectRatio,
                    bounds
                )
            }
        }
    }

    /**
     * Hides the preview on the main thread; like scrubbing, this is skipped when seek thumbnails
     * are disabled.
     */
    override fun onSeekbarReleased() {
        if (!GlobalSettingsManager.seekThumbnailsEnabled){
            return
        }
        ThreadHelper.runOnMainThread {
            val thumbnailViewComponent = mPlayerView?.getComponent(
                ThumbnailViewComponent::class.java
            )
            thumbnailViewComponent?.hide()
        }
    }

    /**
     * Only logs; the actual seek happens in setPlayerSurfacePosition.
     */
    override fun onSeekTo(timeMs: Long) {
        Log.d(TAG, "Seeking to: $timeMs")
    }

    /**
     * Forwards the position to the visual listener. For linear playback, a negative position jumps
     * back to the live edge, which is the seek range end minus the live edge latency.
     */
    override fun onPlaybackPositionChanged(position: Long) {
        mVideoPlayerVisualListener?.videoPlaybackPositionChanged(position)
        // Catch-up to live
        mPlayerView?.playerController?.also { controller ->
            val latency = msToUs(controller.liveEdgeLatency)
            val end = controller.seekRangeEndUs
            val positionUs = msToUs(position)
            Log.v(TAG, "onPlaybackPositionChanged $positionUs seekRange[0, $end]")
            if (PlaybackHelper.currentPlaybackInfo is LinearPlaybackInfo
                && positionUs < 0L
            ) {
                // For example, an end of 3,600,000,000 µs and a latency of 15,000 ms (15,000,000
                // µs) give 3,585,000,000; the result never drops below 0.
                val live = (end - latency).coerceAtLeast(0L)
                Log.d(TAG, "We are in the danger zone! Catching up to position $live")
                mPlayerView?.playerController?.setPosition(live)
            }
        }
    }

    /**
     * Waits until both audio tracks and video qualities exist. The first call after
     * startSurfacePlayback applies the tracks, the ABR config, the previous quality and the
     * subtitle style; later calls only reapply the preferred audio and subtitle tracks.
     */
    override fun onPlayerModelChanged() {
        val hasAudioTrack = mPlayerView?.playerController?.audioTracks?.isNotEmpty() == true
        val hasQualityTrack = mPlayerView?.playerController?.videoQualities?.isNotEmpty() == true
        if (!hasAudioTrack || !hasQualityTrack) {
            return
        }

        if (mLoadPlayerSettingsInfo) {
            mLoadPlayerSettingsInfo = false

            setAudioTrack(getPreferredAudioTrack())
            setSubtitleTrack(getPreferredSubtitleTrack())

            // The saved behind-live-window config takes precedence and is used only once.
            // Otherwise createAbrConfig resets mSelectedQuality through setInitialQuality, so the
            // setQuality call below decides the final value when a previous quality matches.
            mPlayerView?.playerController?.setAbrConfiguration(savedAbrConfig ?: createAbrConfig())
            savedAbrConfig = null

            val previousVideoQuality = PlayerUtil.getVideoQuality(
                UserPreferences.previousVideoQuality, videoQualityTracks
            )
            if (previousVideoQuality != null) {
                Log.d(TAG, "Setting quality to: " + previousVideoQuality.height)
                setQuality(previousVideoQuality)
            }

            if (mPlayerView?.playerController?.subtitleTracks != null) {
                Log.d(
                    "closedcaption",
                    "subtitle tracks empty: " + mPlayerView?.playerController?.subtitleTracks!!.isEmpty()
                )
            }
            mPlayerView?.playerController?.setSubtitlesStyle(createSubtitleStyle())
        } else {
            setAudioTrack(getPreferredAudioTrack())
            setSubtitleTrack(getPreferredSubtitleTrack())
        }
    }

    /**
     * With the audio-selection policy active, the first track is returned. Otherwise the match
     * order is the session audio language, then audioPref1, then audioPref2, each with the
     * preferred channel count; the first track is the last fallback, and the result is null when
     * there are no tracks.
     */
    private fun getPreferredAudioTrack(): AudioTrackInterface? {
        val tracks = mapAudioTracks()
        if (PlaybackHelper.playerPolicyHideAudioSelectionForCurrentPlayback) {
            Log.d(TAG, "NEBINT-14128: Disable audio track selection -> use first audio track")
            return tracks?.firstOrNull()
        }

        return PlayerUtil.getAudioTrack(
            PlayerSharedPreferences.audioLanguage,
            UserPreferences.audioPrefChannels,
            tracks
        )
            ?: PlayerUtil.getAudioTrack(
                UserPreferences.audioPref1,
                UserPreferences.audioPrefChannels,
                tracks
            )
            ?: PlayerUtil.getAudioTrack(
                UserPreferences.audioPref2,
                UserPreferences.audioPrefChannels,
                tracks
            )
            ?: tracks?.firstOrNull()
    }

    /**
     * A match on the session subtitle language and track id wins. Otherwise, a session language of
     * "none" means no subtitles. A subtitlePref1 of "none" blocks the fallback to subtitlePref2.
     * Null means subtitles are switched off.
     */
    private fun getPreferredSubtitleTrack(): SubtitleInterface? {
        val tracks = mapSubtitleTracks()
        var subtitleTrack = PlayerUtil.getSubtitleTrack(
            PlayerSharedPreferences.subtitleLanguage,
            PlayerSharedPreferences.subtitleTrackId,
            tracks
        )
        val subtitleTrack1 = PlayerUtil.getSubtitleTrack(
            UserPreferences.subtitlePref1,
            null,
            tracks
        )
        val subtitleTrack2 = PlayerUtil.getSubtitleTrack(
            UserPreferences.subtitlePref2,
            null,
            tracks
        )
        if (subtitleTrack == null) {
            if (PlayerSharedPreferences.subtitleLanguage.lowercase(Locale.ROOT) != "none") {
                if (subtitleTrack1 != null) {
                    return subtitleTrack1
                }
                if (UserPreferences.subtitlePref1.lowercase(Locale.ROOT) != "none") {
                    if (subtitleTrack2 != null) {
                        return subtitleTrack2
                    }
                }
            }
            subtitleTrack = null
        }
        return subtitleTrack
    }

    /**
     * Live playback uses the live safety buffer and other playback uses the non-live one; a
     * negative value keeps the builder default.
     */
    private fun createAbrConfig(): AbrConfiguration {
        val builder = AbrConfiguration.Builder()
        val liveSafetyBuffer = GlobalSettingsManager.playerMinSafetyBufferMsLive
        val vodSafetyBuffer = GlobalSettingsManager.playerMinSafetyBufferMsNonLive
        val trickplayToAbr = GlobalSettingsManager.playerTimeToChangeQualityAfterTrickPlayMs
        // A live stream with a negative live value falls through to the non-live branch. For
        // example, live -1 and non-live 8000 apply 8000 ms.
        if (PlaybackHelper.isCurrentLive && liveSafetyBuffer >= 0) {
            builder.maxDurationForQualityDecrease(liveSafetyBuffer, TimeUnit.MILLISECONDS)
        } else if (vodSafetyBuffer >= 0) {
            builder.maxDurationForQualityDecrease(vodSafetyBuffer, TimeUnit.MILLISECONDS)
        }
        // A negative trickplay-to-quality delay keeps the builder default.
        if (trickplayToAbr >= 0) {
            builder.minDurationToRetainAfterDiscard(trickplayToAbr, TimeUnit.MILLISECONDS)
        }
        setInitialQuality(builder)

        return builder.get()
    }

    /**
     * True when there is any subtitle track, more than one audio track or more than one quality;
     * false without a controller.
     */
    override fun hasPlayerSettings(): Boolean {
        return mPlayerView?.playerController?.run {
            subtitleTracks.isNotEmpty() || audioTracks.size > 1 || videoQualities.size > 1
        } ?: false
    }

    /**
     * If the new duration is shorter than the current position, the position is clamped to the
     * duration; both values are compared in microseconds.
     */
    override fun onDurationChanged(durationUs: Long) {
        Log.d(TAG, "Duration changed: $durationUs")
        val currentPosition = mPlayerView?.playerController?.position ?: 0
        if (currentPosition > durationUs) {
            mPlayerView?.playerController?.setPosition(durationUs)
        }
    }

    override fun onStateChanged(state: State) {
        Log.d(TAG, "Player state: " + state.name)
        when (state) {
            State.Preparing -> {
                // Each new preparation clears the connectivity-lost flag, so a stale flag cannot
                // turn a later Buffering state into an error.
                connectivityLostErrorFound = false
                if (!isTrickPlay) mVideoPlayerVisualListener?.showProgressBar() else mVideoPlayerVisualListener?.enableVideoControlsInteraction()
            }
            State.Playing -> {
                mVideoPlayerVisualListener?.hideError()
                if (!isTrickPlay) {
                    mVideoPlayerVisualListener?.hideProgressBar()
                    mVideoPlayerVisualListener?.enableVideoControlsInteraction()
                }
            }
            // If connectivity was reported lost, checkConnectivityLost shows the error code and
            // the spinner is skipped; during trickplay the spinner is hidden rather than shown.
            State.Buffering -> if (!checkConnectivityLost()) {
                if (!isTrickPlay) mVideoPlayerVisualListener?.showProgressBar() else mVideoPlayerVisualListener?.hideProgressBar()
            }
            State.Pausing -> if (!isTrickPlay) {
                mVideoPlayerVisualListener?.hideProgressBar()
                mVideoPlayerVisualListener?.enableVideoControlsInteraction()
            }
            State.Idle -> mVideoPlayerVisualListener?.disableVideoControlsInteraction()
            State.Finished -> {
                mVideoPlayerVisualListener?.playbackFinished()
                mVideoPlayerVisualListener?.enableVideoControlsInteraction()
            }
            else -> {
            }
        }
    }

    /**
     * Returns null when the fragment has no context. The font-size override is enabled only when
     * the dimension resolves to a non-zero size.
     */
    private fun createSubtitleStyle(): SubtitlesStyle? {
        val context: Context = context ?: return null
        val builder = SubtitlesStyle.Builder.create(context, false)
        builder.typeface(SubtitleFonts.get(1, context))
        builder.edgeColor(Color.BLACK, true)
        builder.edgeType(2, true)
        val size = context.resources.getDimension(R.dimen.subtitle_font_size).toInt()
        builder.fontSize(
            size, size != 0
        )
        builder.regionColor(ContextCompat.getColor(context, R.color.transparent), true)
        builder.bottomMargin(context.resources.getDimension(R.dimen.subtitle_margin_bottom).toInt())
        return builder.get()
    }

    /**
     * Starts from PlayerUtil's initial quality. A user-preferred quality replaces it and is
     * recorded in mSelectedQuality. The flag passed to the builder is true only in that case, and
     * the index is -1 when no quality is found.
     */
    private fun setInitialQuality(abrConfigBuilder: AbrConfiguration.Builder) {
        val qualities = videoQualityTracks
        var initialQuality = PlayerUtil.getInitialQuality(qualities)
        mSelectedQuality = null

        PlayerUtil.getUserPreferredQuality(qualities)?.apply {
            mSelectedQuality = this
            initialQuality = this
        }

        abrConfigBuilder.initialTrackSelection(
            initialQuality?.trackIndex ?: -1,
            mSelectedQuality != null
        )
    }

    override fun setPlayerVisible(visible: Boolean) {
        if (visible) {
            mPlayerView?.visibility = View.VISIBLE
        } else {
            mPlayerView?.visibility = View.GONE
        }
    }

    /**
     * Checks run in order, so live playback starts at 0 even for advertisement info.
     * Advertisements start at 1, and video on demand uses the bookmark unless it is 0, in which
     * case it also starts at 1.
     */
    private fun getStartBookmark(playbackInfo: PlaybackInfo?) = when {
        PlaybackHelper.isCurrentLive -> 0L
        playbackInfo is AdvertisementPlaybackInfo -> 1L
        PlaybackHelper.getBookmark() != 0L -> PlaybackHelper.getBookmark()
        else -> 1L
    }

    /**
     * A missing DRM session id or merchant becomes an empty string; the license request uses
     * Widevine.
     */
    private fun getDrmConfiguration(
        currentPlaybackInfo: PlaybackInfo,
        customerId: String
    ): DrmTodayConfiguration {
        val licenseUrl = DrmTodayConfig.License.url
        val drmSessionId = currentPlaybackInfo.drmSessionId ?: ""
        val merchant = mMerchant ?: ""
        val assetId = currentPlaybackInfo.drmAssetId
        val drmConfigBuilder =
            DrmTodayConfiguration.Builder(licenseUrl, customerId, drmSessionId, merchant, assetId, Drm.Widevine)
        drmConfigBuilder.authToken(currentPlaybackInfo.drmAuthToken)
        return drmConfigBuilder.get()
    }

    /**
     * 5-second connection timeout, at most 5 attempts, with a 500 ms base delay between retries.
     */
    private fun getNetworkConfiguration(): NetworkConfiguration = NetworkConfiguration.Builder()
        .connectionTimeoutMs(5_000)
        .retryConfiguration(
            RetryConfiguration.Builder()
                .maxAttempts(5)
                .baseDelayMs(500)
                .get()
        )
        .get()

    /**
     * When a library config is given it is copied, so only the speedup mode and the audio flag
     * change.
     */
    private fun getTrickplayConfiguration(libConfig: TrickplayConfiguration?): TrickplayConfiguration {
        val builder = if (libConfig != null) {
            TrickplayConfiguration.Builder(libConfig)
        } else {
            TrickplayConfiguration.Builder()
        }

        builder.speedupMode(TrickplayConfiguration.SpeedupMode.SEEK)
        builder.keepAudioEnabled(false)
        return builder.get()
    }

    /**
     * Keeps 15 seconds behind the playhead, with a high media-time mark of 20 seconds.
     */
    private fun getBuffConfiguration(): BufferConfiguration = BufferConfiguration.Builder()
        .backBufferDuration(15000, TimeUnit.MILLISECONDS)
        .highMediaTime(20000, TimeUnit.MILLISECONDS)
        .get()

    /**
     * This 15-second latency is what onPlaybackPositionChanged subtracts from the seek range end
     * to reach the live edge.
     */
    private fun getLiveConfiguration(): LiveConfiguration = LiveConfiguration.Builder()
        .liveEdgeLatencyMs(15_000)
        .get()

    private fun createPlaybackBundle(): Bundle {
        val bundle = Bundle()
        val currentPlaybackInfo = PlaybackHelper.currentPlaybackInfo
        val customerId = UserPreferences.customerId
        // DRM configuration is added only when the manifest is DRM-protected and a customer id is
        // known; otherwise the stream opens without it.
        if (currentPlaybackInfo?.manifestDrmEnabled == true && customerId != null) {
            val drmConfig = getDrmConfiguration(currentPlaybackInfo, customerId)
            bundle.putParcelable("INTENT_DRM_CONFIGURATION", drmConfig)
        }
        bundle.putString("INTENT_URL", currentPlaybackInfo?.manifestUrl)
        bundle.putBoolean(
            "INTENT_PRESERVE_PLAYER_VIEW_SURFACE", true
        )
        bundle.putBoolean("INTENT_PAUSE_ON_HDMI_DISCONNECTED", false)
        bundle.putLong("INTENT_POSITION_TO_PLAY", getStartBookmark(currentPlaybackInfo))
        if (GlobalSettingsManager.playerDisableVideoFilter)
            bundle.putParcelable("INTENT_VIDEO_FILTER", SdkConsts.VIDEO_FILTER_NONE)

        bundle.putParcelable(
            "INTENT_NETWORK_CONFIGURATION",
            getNetworkConfiguration()
        )
        bundle.putParcelable(
            "INTENT_TRICKPLAY_CONFIGURATION",
            getTrickplayConfiguration(null)
        )
        bundle.putParcelable(
            "INTENT_BUFFER_CONFIGURATION",
            getBuffConfiguration()
        )
        bundle.putParcelable("INTENT_LIVE_CONFIGURATION", getLiveConfiguration())

        // A preferred text language is sent only when subtitlePref1 is not "none", in any letter
        // case.
        if (UserPreferences.subtitlePref1.lowercase(Locale.ROOT) != "none")
            bundle.putString(
                "INTENT_PREFERRED_TEXT_LANGUAGE",
                LocaleManager.convertLocaleCodeToLanguages(
                    UserPreferences.subtitlePref1
                )
            )

        val hideAudioSelection = currentPlaybackInfo?.playerPolicyHideAudioSelection ?: false
        // A preferred audio language is sent only when the policy does not hide audio selection
        // and audioPref1 is not "none".
        if (!hideAudioSelection && UserPreferences.audioPref1.lowercase(Locale.ROOT) != "none")
            bundle.putString(
                "INTENT_PREFERRED_AUDIO_LANGUAGE",
                LocaleManager.convertLocaleCodeToLanguages(UserPreferences.audioPref1)
            )
        // Autoplay is on unless the start action is PAUSE; with no playback info the comparison is
        // true.
        bundle.putBoolean(
            "INTENT_START_PLAYING",
            currentPlaybackInfo?.playbackStartAction != PlaybackStartAction.PAUSE
        )
        return bundle
    }

    override fun startSurfacePlayback(retryAction: AssetAction?, retryStartStream: Boolean) {
        // Makes the next model change apply the full set of track, ABR and quality settings.
        mLoadPlayerSettingsInfo = true
        this.mRetryAction = retryAction
        this.mRetryStartStream = retryStartStream
        this.mReplayOffset =
            if (PlaybackHelper.currentPlaybackInfo is AdvertisementPlaybackInfo) 0 else PlaybackHelper.currentStream?.asset?.bookmarkOffset.orZero()

        mPlaybackBundle = createPlaybackBundle()

        // Records the channel id, or else the asset id, of the playback being started.
        if (getCurrentPlaybackId() != lastPlaybackId) {
            lastPlaybackId = getCurrentPlaybackId()
        }

        // The previous session is released first; any exception from open skips to the next
        // stream.
        mPlayerView?.playerController?.release()
        try {
            mPlayerView?.playerController?.open(mPlaybackBundle!!)
        } catch (e: Exception) {
            PlaybackHelper.startNextStream()
        }
    }

    /**
     * Channel id takes precedence over asset id; null when neither exists.
     */
    private fun getCurrentPlaybackId(): String? {
        PlaybackHelper.currentPlaybackInfo?.channelId?.let {
            return it
        }
        return PlaybackHelper.currentPlaybackInfo?.assetId
    }

    override fun setTrickPlayMode(speed: Float, trickPlay: Boolean) {
        Log.d(TAG, String.format("setTrickPlayMode(speed=%s, enable=%s)", speed, trickPlay))

        // The speed is applied only when enabling trickplay; disabling leaves the controller's
        // speed as it was.
        mPlayerView?.playerController?.also { controller ->
            controller.enableTrickplayMode(trickPlay)
            if (trickPlay) {
                controller.setSpeed(speed)
            }
        }
    }

    override fun play() {
        mPlayerView?.playerController?.play()
    }

    override fun pause() {
        mPlayerView?.playerController?.pause()
    }

    override fun setPlayerSurfacePosition(progressInMilliSec: Long) {
        // Milliseconds to microseconds, for example 90,000 ms becomes 90,000,000 µs.
        mPlayerView?.playerController?.setPosition(msToUs(progressInMilliSec))
    }

    override fun refreshPlayerListener() {
        mPlayerView?.playerController?.addPlayerListener(this)
    }

    override fun setOnKeyListener(keyListener: View.OnKeyListener) {
        // Stored as well as applied, so onCreateView can attach it to a player view created later.
        mKeyListener = keyListener
        mPlayerView?.setOnKeyListener(keyListener)
    }

    override fun setOnClickListener(clickListener: View.OnClickListener?) {

    }

    override fun setVolume(volume: Float) {
        mPlayerView?.playerController?.volume = volume
    }

    override val volume: Float get() = mPlayerView?.playerController?.volume ?: 0f

    /**
     * Each returns null without a controller and an empty list when the controller has no tracks.
     */
    private fun mapAudioTracks(): List<AudioTrackInterface>? = mPlayerView?.playerController?.audioTracks?.map { BranoVexAudioTrack(it) }

    private fun mapSubtitleTracks(): List<SubtitleInterface>? = mPlayerView?.playerController?.subtitleTracks?.map { BranoVexSubtitleTrack(it) }

    private fun mapVideoQualityTracks(): List<VideoQualityInterface>? = mPlayerView?.playerController?.videoQualities?.map { BranoVexVideoQuality(it) }

    /**
     * Anything other than the quality adapter, including null, reaches the controller as null.
     * mSelectedQuality still stores the argument exactly as given.
     */
    private fun setQuality(quality: VideoQualityInterface?) {
        val branoVexQuality = quality as? BranoVexVideoQuality

        val realQuality = branoVexQuality?.videoQuality
        mPlayerView?.playerController?.setVideoQuality(realQuality)

        mSelectedQuality = quality
    }

    /**
     * Shows the connectivity error and returns true only while the flag is set and the controller
     * is actually Buffering.
     */
    private fun checkConnectivityLost(): Boolean {
        if (connectivityLostErrorFound && mPlayerView?.playerController?.playerState == State.Buffering) {
            mVideoPlayerVisualListener?.displayErrorCode("error_connectivity_lost")
            return true
        }
        return false
    }

    /**
     * In Kotlin, "is SubtitleTrack?" also matches null, so null is passed to the controller. Any
     * other type is ignored.
     */
    private fun setSubtitleTrack(subtitleTrack: Any?) {
        when (subtitleTrack) {
            is SubtitleTrack? -> {
                mPlayerView?.playerController?.setSubtitleTrack(subtitleTrack)
            }
            is BranoVexSubtitleTrack -> {
                mPlayerView?.playerController?.setSubtitleTrack(subtitleTrack.subtitleTrack)
            }
        }
    }

    /**
     * While the policy hides audio selection, only a value equal to the first entry of a freshly
     * mapped audio track list gets through. After that, null, raw SDK tracks and adapter wrappers
     * are each passed to the controller, and any other type is ignored.
     */
    private fun setAudioTrack(selectedTrack: Any?) {
        if (PlaybackHelper.playerPolicyHideAudioSelectionForCurrentPlayback) {
            val firstAudioTrack = audioTracks?.firstOrNull()
            if (selectedTrack == firstAudioTrack) {
                Log.d(TAG, "NEBINT-14128: Allow selection of first audio track")
            } else {
                Log.d(TAG, "NEBINT-14128: Don't allow selection of audio track")
                return
            }
        }
        when (selectedTrack) {
            null -> {
                Log.d(TAG, "Setting audio track null")
                mPlayerView?.playerController?.setAudioTrack(null)
            }
            is AudioTrack -> {
                Log.d(TAG, "Setting audio track " + selectedTrack.id)
                mPlayerView?.playerController?.setAudioTrack(selectedTrack)
            }
            is BranoVexAudioTrack -> {
                Log.d(
                    TAG,
                    "Setting audio track " + selectedTrack.audioTrack.id
                )
                mPlayerView?.playerController?.setAudioTrack(selectedTrack.audioTrack)
            }
        }
    }

    override fun onAudioTrackSelected(audioTrack: Any?) {
        setAudioTrack(audioTrack)
    }

    override fun onSubtitleTrackSelected(subtitleTrack: Any?) {
        setSubtitleTrack(subtitleTrack)
    }
    
    override fun onQualitySelected(quality: VideoQualityInterface?) {
        setQuality(quality)
    }

    /**
     * True when the controller is playing, in trickplay or paused.
     */
    override fun hasStarted(): Boolean {
        return isPlaying() || isTrickPlay || isPaused
    }

    /**
     * Severity 0 goes to the info handler, 1 to the warning handler and 2 to the error handler;
     * any other value is ignored. The lazy ErrorResponse is built only for warnings and errors.
     */
    override fun handleError(e: PlayerException) {
        Log.e(TAG, "handleError: $e")
        val errorResponse = lazy { createErrorResponse(e) }
        when (e.severity) {
            0 -> {
                handleInfoSeverity(e)
            }
            1 -> {
                handleWarningSeverity(e, errorResponse.value)
            }
            2 -> {
                handleErrorSeverity(e, errorResponse.value)
            }
        }
    }

    /**
     * The error is always logged with the player as originator before the type is examined.
     */
    private fun handleErrorSeverity(e: PlayerException, errorResponse: ErrorResponse) {
        PlaybackHelper.logError(Originator.PLAYER, errorResponse)
        when (e.type) {
            // behind live window
            22 -> {
                Log.d(TAG, "Behind live window restart?")
                // Within the retry budget, the manifest is reinitialized and then restart runs,
                // and the attempt is timestamped. Once the budget is used up, the saved ABR config
                // is dropped, playback stops and a streaming error is shown.
                if (canRestartAfterBehindLiveWindow()) {
                    PlaybackHelper.reinitializeManifest { restart() }
                    registerRestartAfterBehindLiveWindowRetry()
                } else {
                    savedAbrConfig = null
                    stopPlayer()
                    mVideoPlayerVisualListener?.displayErrorTranslation(Translation.errorStreaming)
                }
            }
            else -> {
                // Advertisement failures are logged against the advertisement. If a next stream
                // exists, the advertisement is skipped instead of showing an error.
                if (PlaybackHelper.currentPlaybackInfo is AdvertisementPlaybackInfo) {
                    val customPlaybackInfo = PlaybackHelper.currentPlaybackInfo as AdvertisementPlaybackInfo
                    val advertisement = customPlaybackInfo.advertisement
                    LogAdvertisement.logAdvertisementError(
                        advertisement.type,
                        advertisement,
                        errorResponse
                    )
                }
                if (PlaybackHelper.nextStreamAvailable()
                    && PlaybackHelper.currentPlaybackInfo is AdvertisementPlaybackInfo
                ) {
                    PlaybackHelper.startNextStream()
                } else {
                    val translation = getPlayerExceptionTranslation(e)
                    mVideoPlayerVisualListener?.displayErrorTranslation(translation)
                }
            }
        }
    }

    /**
     * For decryption errors, the CryptoException error code from the cause becomes the translation
     * key suffix. If the cause is not a CryptoException, the code is null and the default
     * decryption text is used.
     */
    private fun getPlayerExceptionTranslation(e: PlayerException): String {
        return when (e.type) {
            // decryption error
            6 -> {
                val cause = e.cause
                val cryptoException = cause as? MediaCodec.CryptoException
                val cryptoErrorCode = cryptoException?.errorCode
                android.util.Log.d(TAG, "NEBINT-14854: crypt exception code $cryptoErrorCode")
                getPrefixedTranslationOrDefault(
                    TrnKey.ERROR_STREAMING_VIDEO_DECRYPTION_ERROR_CODE_PREFIX,
                    cryptoErrorCode?.toString(),
                    Translation.errorStreamingVideoDecryption
                )
            }
            else -> {
                // For other errors, the lowercase type string becomes the suffix, with the generic
                // streaming error as the fallback.
                getPrefixedTranslationOrDefault(
                    TrnKey.ERROR_STREAMING_BRANOVEX_ERROR_CODE_PREFIX,
                    e.typeAsString()?.lowercase(Locale.ROOT),
                    Translation.errorStreaming
                )
            }
        }
    }

    private fun getPrefixedTranslationOrDefault(
        keyPrefix: TrnKey, postfix: String?, defaultTranslation: String
    ): String {
        // A null or empty postfix skips the key lookup and returns the default directly.
        return if (!postfix.isNullOrEmpty()) {
            Translation.getPrefixTranslation(keyPrefix, postfix, defaultTranslation)
        } else {
            defaultTranslation
        }
    }

    /**
     * Allows a restart while fewer timestamps than the configured maximum are stored. Otherwise
     * the oldest is dropped and a restart allowed only if it falls outside the retry window. For
     * example, with max 3, a window of 60,000, stamps 10,000, 20,000 and 30,000, and now 75,000,
     * the check 70,000 < 75,000 passes.
     */
    private fun canRestartAfterBehindLiveWindow(): Boolean {
        return if (behindLiveWindowRetries.size
            < GlobalSettingsManager.playerMaxBehindLiveWindowRetries
        ) {
            true
        } else {
            behindLiveWindowRetries.peekFirst()?.let {
                if (
                    it + GlobalSettingsManager.playerBehindLiveWindowRetryWindow
                    < SystemClock.elapsedRealtime()
                ) {
                    behindLiveWindowRetries.removeFirst()
                    true
                } else {
                    false
                }
            } ?: false
        }
    }

    private fun registerRestartAfterBehindLiveWindowRetry() {
        // Each allowed restart appends a stamp; entries are only removed one at a time, by
        // canRestartAfterBehindLiveWindow.
        behindLiveWindowRetries.addLast(SystemClock.elapsedRealtime())
    }

    private fun handleWarningSeverity(e: PlayerException, errorResponse: ErrorResponse) {
        // Warning codes in the configured ignore list are only logged locally; all others go to
        // PlaybackHelper's error log, which is called with a true flag.
        if (GlobalSettingsManager.analyticsIgnoredBranoVexPlayWarnings
                .contains(errorResponse.errorCode)
        ) {
            Log.d(TAG, "Ignore PLAY_WARNING ${errorResponse.errorCode}")
        } else {
            PlaybackHelper.logError(null, errorResponse, true)
        }

        // connectivity lost
        if (e.type == 20) {
            connectivityLostErrorFound = true
            // If the player is already Buffering, the connectivity error shows immediately instead
            // of waiting for the next state change.
            checkConnectivityLost()
        }
    }

    private fun handleInfoSeverity(e: PlayerException) {
        // connectivity regained
        if (e.type == 21) {
            connectivityLostErrorFound = false
        }
    }

    /**
     * The code comes from the type string and the message from toString. A cause's stack trace is
     * cut to the configured maximum number of lines and joined by newlines, with the last newline
     * dropped. For example, with a maximum of 2, the result is "a\nb". Without a cause, or with an
     * empty trace, the stack trace stays unset.
     */
    private fun createErrorResponse(exception: PlayerException): ErrorResponse {
        val errorResponse = ErrorResponse()
        errorResponse.errorCode = exception.typeAsString()
        errorResponse.errorMessage = exception.toString()

        exception.cause?.let { cause ->
            if (cause.stackTrace.isNotEmpty()) {
                val maximumStacktraceLines = GlobalSettingsManager.stackTraceMaximumLines
                val stackTrace = StringBuilder()
                cause.stackTrace.take(maximumStacktraceLines).forEach { element ->
                    stackTrace.append(element.toString() + "\n")
                }

                errorResponse.stackTrace = stackTrace.toString().dropLast(1)
            }
        }
        return errorResponse
    }

    override fun onError(exception: BranovexPlayerException) {
        // The SDK exception is wrapped in the PlayerException adapter, so its severity and type
        // drive handleError.
        handleError(BranoVexPlayerException(exception))
    }

    /**
     * Only behind-live-window failures are handled here. A copy of the current ABR config is saved
     * with automatic initial selection and a tenth of the maximum initial bitrate, floored at 1.
     * For example, 8,000,000 becomes 800,000 and 5 becomes 1. onPlayerModelChanged applies it
     * after the restart.
     */
    override fun onFatalErrorOccurred(exception: BranovexPlayerException) {
        // behind live window
        if (exception.type == 22) {
            Log.d(TAG, "Behind live window, saving ABR config")
            mPlayerView?.playerController?.let { controller ->
                controller.playerConfig?.let { currentConfig ->
                    val previousMaxBitrate = currentConfig.abrConfiguration.maxInitialBitrate
                    val newMaxBitrate = (previousMaxBitrate / 10).coerceAtLeast(1L)
                    savedAbrConfig = AbrConfiguration.Builder(currentConfig.abrConfiguration)
                        .initialTrackSelection(-1, false)
                        .maxInitialBitrate(newMaxBitrate)
                        .get()
                }
            }
        }
    }

    override fun startLifecycleDelegate() {
        // Skipped when detached, because requireActivity would throw without an activity.
        if (activity != null) {
            mPlayerView?.lifecycleDelegate?.start(requireActivity())
        }
    }

    override fun resumeLifecycleDelegate() {
        mPlayerView?.lifecycleDelegate?.resume()
    }

    override fun onFullyBuffered() {
    }

    override fun onSpeedChanged(speed: Float) {
    }

    override fun onVideoKeyStatusChanged(trackList: MutableList<VideoTrackQuality>) {
    }

    override fun onSeekCompleted() {
    }

    override fun onDisplayChanged(displayInfo: DisplayInfo, canPlay: Boolean) {
    }

    override fun onVideoSizeChanged(width: Int, height: Int, pixelWidthHeightRatio: Float) {
    }

    private fun msToUs(timeInMilliSeconds: Long): Long {
        return timeInMilliSeconds * 1000
    }

    private fun usToMs(timeInMicroSeconds: Long): Long {
        // Integer division truncates toward zero, so 1,999 µs gives 1 ms and -1,500 µs gives -1
        // ms.
        return timeInMicroSeconds / 1000
    }
}
