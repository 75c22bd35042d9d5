/*
 * Adapts the Branovex SDK player to the app's SimplePlayerView contract. open registers a listener
 * that forwards SDK state changes and errors to the callbacks set through onPlayerStateEvent and
 * onError, builds a PlayerConfig from the SimplePlayerConfig, and then starts loading. The
 * listener reads the callback fields each time an event arrives, so a callback set after open
 * still receives later events. play, pause, isPlaying and playbackPositionMs read or drive the
 * controller held by the inflated layout. release, which onDestroy also calls, frees that
 * controller and detaches it from the view.
 */
package com.brarono.andrometv.player.surface.branovex

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import com.brarono.andrometv.player.surface.base.simpleplayer.PlayerErrorSeverity
import com.brarono.andrometv.player.surface.base.simpleplayer.PlayerStateEvent
import com.brarono.andrometv.player.surface.base.simpleplayer.SimplePlayerConfig
import com.brarono.andrometv.player.surface.base.simpleplayer.SimplePlayerView
import com.brarono.andrometv.player.surface.branovex.databinding.SimpleBranovexPlayerViewBinding
import com.branovex.android.SdkConsts
import com.branovex.android.player.DisplayInfo
import com.branovex.android.player.PlayerConfig
import com.branovex.android.player.PlayerController
import com.branovex.android.player.PlayerListener
import com.branovex.android.player.exceptions.BranovexPlayerException
import com.branovex.android.player.models.VideoTrackQuality
import com.branovex.android.sdkextensions.abrConfig
import com.branovex.android.sdkextensions.build

open class SimpleBranovexPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SimplePlayerView(context, attrs) {
    /**
     * The layout is inflated and attached to this view on first access, so it appears only once
     * open or another member touches the binding.
     */
    private val binding by lazy {
        SimpleBranovexPlayerViewBinding.inflate(LayoutInflater.from(context), this)
    }

    private val playerController: PlayerController get() = binding.branovexPlayer.playerController

    /**
     * Divides the controller's position by 1000 using integer division, the same factor open uses
     * for the start position. For example, 90_000_999 becomes 90_000.
     */
    override val playbackPositionMs: Long
        get() = playerController.position / 1000L

    override fun open(uri: String, config: SimplePlayerConfig) {
        binding.branovexPlayer.playerController.addPlayerListener(object : PlayerListener {
            override fun onDisplayChanged(displayInfo: DisplayInfo, zOrderOnTop: Boolean) {
            }

            override fun onDurationChanged(duration: Long) {
            }

            override fun onError(ex: BranovexPlayerException) {
                // When a severity has no mapping, toPlayerSeverity returns null and the return
                // skips the callback, so that error is dropped instead of reported.
                errorListener.invoke(ex.toPlayerSeverity() ?: return)
            }

            override fun onFatalErrorOccurred(ex: BranovexPlayerException) {
                // Fatal errors go through the same mapping, so they are reported with the
                // exception's own severity and are not forced to ERROR.
                errorListener.invoke(ex.toPlayerSeverity() ?: return)
            }

            override fun onFullyBuffered() {
            }

            override fun onPlaybackPositionChanged(position: Long) {
            }

            override fun onPlayerModelChanged() {
            }

            override fun onSeekCompleted() {
            }

            override fun onSeekRangeChanged(startPosition: Long, endPosition: Long) {
            }

            override fun onSeekTo(position: Long) {
            }

            override fun onSpeedChanged(speed: Float) {
            }

            override fun onStateChanged(state: PlayerController.State) {
                // Each SDK state maps one to one onto a PlayerStateEvent before it reaches the
                // current state callback.
                playerStateListener.invoke(state.toPlayerStateEvent())
            }

            override fun onVideoKeyStatusChanged(videoTrackQualityList: MutableList<VideoTrackQuality>) {
            }

            override fun onVideoSizeChanged(pixelWidth: Int, pixelHeight: Int, rotation: Float) {
            }
        })

        // When crop is set, scaling mode 1 is used; otherwise mode 0 is used.
        binding.branovexPlayer.setScalingMode(if (config.crop) 1 else 0)

        val playerConfig = PlayerConfig.Builder(uri).build { builder -> builder.run {
            volume(config.volume.toFloat())
            autoPlay(config.autoPlay)
            // Multiplying milliseconds by 1_000 gives the microsecond start position. For example,
            // 2_500 ms becomes 2_500_000.
            positionUs(config.positionMs * 1_000)
            audioAttributes(if (config.takesAudioFocus) SdkConsts.AUDIO_ATTRIBUTES_FOCUS_ENABLED else SdkConsts.AUDIO_ATTRIBUTES_FOCUS_DISABLED)
            // An ABR config is added only when adaptiveQuality is set; otherwise the builder keeps
            // its defaults.
            if (config.adaptiveQuality) {
                abrConfig {
                    initialTrackSelection(-1, false)
                }
            }
        } }

        // This runs last, so the listener and scaling mode are in place before loading begins and
        // the first events fire.
        binding.branovexPlayer.playerController.open(playerConfig)
    }

    override fun play() {
        playerController.play()
    }

    override fun pause() {
        playerController.pause()
    }

    override fun release() {
        // When tryPlayerController returns null, release is skipped. Either way, the reference is
        // cleared afterwards so the view no longer holds the controller.
        binding.branovexPlayer.tryPlayerController()?.release()
        binding.branovexPlayer.playerController = null
    }

    override val isPlaying: Boolean
        get() = playerController.isPlaying()

    override fun onPlayerStateEvent(listener: (PlayerStateEvent) -> Unit) {
        // This replaces any earlier listener, so only the most recent one receives state events.
        playerStateListener = listener
    }

    override fun onError(listener: (PlayerErrorSeverity) -> Unit) {
        errorListener = listener
    }

    /**
     * Release is tied to the lifecycle owner's destruction and runs after the base class has
     * handled the event.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        release()
    }

    companion object {
        private const val TAG = "SimpleBranovexPlayerView"

        private fun PlayerController.State.toPlayerStateEvent(): PlayerStateEvent {
            return when (this) {
                PlayerController.State.Buffering -> PlayerStateEvent.BUFFERING
                PlayerController.State.Finished -> PlayerStateEvent.FINISHED
                PlayerController.State.Idle -> PlayerStateEvent.IDLE
                PlayerController.State.Pausing -> PlayerStateEvent.PAUSING
                PlayerController.State.Playing -> PlayerStateEvent.PLAYING
                PlayerController.State.Preparing -> PlayerStateEvent.PREPARING
            }
        }

        /**
         * Maps SDK severity codes 0, 1 and 2 to INFO, WARNING and ERROR. Any other code yields
         * null, which the listener treats as nothing to report.
         */
        private fun BranovexPlayerException.toPlayerSeverity(): PlayerErrorSeverity? {
            return when (this.severity) {
                2 -> PlayerErrorSeverity.ERROR
                0 -> PlayerErrorSeverity.INFO
                1 -> PlayerErrorSeverity.WARNING
                else -> null
            }
        }
    }
}
