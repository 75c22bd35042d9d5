/*
 * Plays a muted banner video, fading the player in once playback starts and fading it out on stop,
 * finish or fatal error. startVideo picks a DASH manifest, stops any current video, sets
 * listeners, records the request time and opens the player. The first PLAYING event pauses the
 * player and launches a coroutine in the lifecycle scope captured on attach, which fades the video
 * in and resumes it. The flags videoStarted and videoIsFadingOut keep later PLAYING events from
 * restarting the fade-in.
 */
package com.brarono.andrometv.view.page.page.banner

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brarono.andrometv.player.surface.base.simpleplayer.PlayerErrorSeverity
import com.brarono.andrometv.player.surface.base.simpleplayer.PlayerStateEvent
import com.brarono.andrometv.player.surface.base.simpleplayer.SimplePlayerConfig
import com.brarono.andrometv.player.surface.base.simpleplayer.SimplePlayerView
import com.brarono.andrometv.view.page.databinding.CmsBannerVideoPlayerViewBinding
import com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideo
import com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideoManifestType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max

internal class CmsBannerVideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    videoFinished: () -> Unit = {},
) : ConstraintLayout(context, attrs) {

    // Inflated into this view on first access, which happens through the playerView getter.
    private val binding by lazy {
        CmsBannerVideoPlayerViewBinding.inflate(LayoutInflater.from(context), this)
    }

    // Internal lifecycle owner, used to start video coroutine playout.
    private var lifecycleOwner: LifecycleOwner? = null

    init {
        addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                // Register lifecycle observer once attached.
                lifecycleOwner = findViewTreeLifecycleOwner()
                // If no lifecycle owner is found, nothing is registered and later playout
                // coroutines are never launched.
                lifecycleOwner?.lifecycle?.addObserver(playerView)
            }

            override fun onViewDetachedFromWindow(view: View) {
                // Unregister observers on view detach.
                lifecycleOwner?.lifecycle?.removeObserver(playerView)
                lifecycleOwner = null
            }
        })
    }

    // Called on a FINISHED event, right after the fade-out starts rather than after it ends.
    private var videoFinishedCallback: () -> Unit = videoFinished

    internal val playerView: SimplePlayerView
        get() = binding.videoPlayer

    private var videoIsFadingOut = false
    private var videoStarted = false
    // Set when a start is requested; zero means the state was reset, which makes a pending fade-in
    // do nothing.
    private var videoStartRequestTimestamp = 0L
    private var videoStartPlayoutTimestamp = 0L
    private var playoutJob: Job? = null

    // Player functionality delegates.
    val isPlaying get() = playerView.isPlaying
    fun getPlaybackPositionMs() = playerView.playbackPositionMs

    fun open(uri: String, config: SimplePlayerConfig) {
        playerView.open(uri, config)
    }

    fun startVideo(
        bannerVideo: CmsBannerVideo,
        positionMs: Long = 0
    ) {
        // Returns without doing anything when there is no DASH manifest or its URL is null.
        val manifest = selectManifest(bannerVideo) ?: return
        val manifestUrl = manifest.manifest ?: return
        val playerConfig = createPlayerConfig(positionMs)

        // Stop playback immediately if another video is playing.
        stopVideo(null)

        // Listen to player events.
        setPlayerListeners(positionMs)

        videoStartRequestTimestamp = SystemClock.elapsedRealtime()
        playerView.open(manifestUrl, playerConfig)
    }

    fun stopVideo(
        animationDuration: Long? = PLAYER_FADE_OUT_DURATION_MS
    ) {
        videoStarted = false
        // Cancelling here keeps a pending delayed fade-in from resuming a stopped player.
        playoutJob?.cancel()
        // A cancelled animator does not run its end action, so an earlier fade-out will not
        // release the player later.
        playerView.animate().cancel()
        if (animationDuration != null) {
            fadePlayerOut(animationDuration) {
                stopVideoPlayer()
            }
        } else {
            stopVideoPlayer()
            // Cleared by hand because a cancelled fade-out never reaches the end action that would
            // reset it.
            videoIsFadingOut = false
            playerView.alpha = 0f
        }
    }

    private fun stopVideoPlayer() {
        playerView.release()
        playerView.visibility = View.INVISIBLE
    }

    private fun fadePlayerOut(
        duration: Long = PLAYER_FADE_OUT_DURATION_MS,
        endAction: () -> Unit
    ) {
        // While set, PLAYING events are ignored, so a video that is fading out is not started
        // again.
        videoIsFadingOut = true
        playerView.animate()
            .alpha(0f)
            .setDuration(duration)
            .withEndAction {
                endAction()
                videoIsFadingOut = false
            }
            .start()
    }

    private fun setPlayerListeners(positionMs: Long) {
        // Set state event listener.
        playerView.onPlayerStateEvent {
            onPlayerStateChange(it, positionMs)
        }

        // Set error handler.
        playerView.onError {
            onPlayerError(it)
        }
    }

    private fun onPlayerStateChange(
        state: PlayerStateEvent,
        startPosition: Long,
    ) {
        when (state) {
            PlayerStateEvent.FINISHED -> {
                // Fades out over 750 ms and then releases the player.
                stopVideo()
                videoFinishedCallback()
            }
            PlayerStateEvent.PLAYING -> {
                // Only the first PLAYING event per start counts; the one raised by play() in the
                // fade-in arrives after videoStarted is true.
                if (!videoStarted && !videoIsFadingOut) {
                    onVideoStarted(startPosition)
                }
            }
            else -> {}
        }
    }

    private fun onVideoStarted(startPosition: Long) {
        val currentTimeMs = SystemClock.elapsedRealtime()
        var playoutDelay = 0L
        var fadeDuration = 250L

        // Set up the fade in animation for starting playout at the beginning of the video.
        if (startPosition == 0L) {
            // Delay playout if less than 1 second has elapsed between the video playout request
            // and the moment video playout starts.
            val timesinceStartRequestMs = currentTimeMs - videoStartRequestTimestamp
            // Example: at position 0 with PLAYING 300 ms after the request, the delay is 700 ms
            // and the fade lasts 750 ms; after 1500 ms, max(-500, 0) gives no delay. A non-zero
            // start position gets no delay and a 250 ms fade.
            playoutDelay = max(1000 - timesinceStartRequestMs, 0L)
            fadeDuration = 750L
        }
        // Holds the player still during the delay; fadeInVideoAndStartPlaying resumes it.
        playerView.pause()
        // With no lifecycle owner the job is null, and the video stays paused.
        playoutJob = lifecycleOwner?.lifecycleScope?.launch(Dispatchers.Main) {
            delay(playoutDelay)
            fadeInVideoAndStartPlaying(fadeDuration)
        }
    }

    internal fun fadeInVideoAndStartPlaying(duration: Long) {
        // Skip playout if the player state was reset in the meantime.
        if (videoStartRequestTimestamp == 0L) return
        videoStarted = true
        videoStartPlayoutTimestamp = SystemClock.elapsedRealtime()
        videoIsFadingOut = false
        playerView.apply {
            play()
            isVisible = true
            // Stops any fade-out still running, so its end action cannot release the player that
            // is now playing.
            animate().cancel()
            animate()
                .alpha(1f)
                .setDuration(duration)
                .start()
        }
    }

    private fun onPlayerError(severity: PlayerErrorSeverity) {
        // Stop and release the player on fatal errors.
        if (severity == PlayerErrorSeverity.ERROR) {
            stopVideo()
        }
    }

    // Reset player state, used for screen recreation.
    fun resetPlayerState() {
        // Clears the flags and timestamps only; the playout job and animations are left as they
        // are.
        videoStarted = false
        videoIsFadingOut = false
        videoStartPlayoutTimestamp = 0L
        videoStartRequestTimestamp = 0L
    }

    companion object {
        private const val PLAYER_FADE_OUT_DURATION_MS = 750L

        /**
         * Volume 0.0 plays the banner muted, starting at positionMs.
         */
        private fun createPlayerConfig(positionMs: Long): SimplePlayerConfig {
            return SimplePlayerConfig(
                volume = 0.0,
                positionMs = positionMs
            )
        }

        /**
         * Keeps only DASH manifests, so the result is null when there are none.
         */
        private fun selectManifest(bannerVideo: CmsBannerVideo) =
            bannerVideo
                .manifests
                .filter {
                    when (it.type) {
                        CmsBannerVideoManifestType.DASH -> true
                        CmsBannerVideoManifestType.HLS -> false
                    }
                }.maxByOrNull { it.type.preference }
    }
}
