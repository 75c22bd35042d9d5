/*
 * Base fragment for a player surface. Subclasses supply playback state, tracks, trick-play limits
 * and controls through the abstract members. The base class keeps the screen awake only while the
 * fragment is resumed and playback has started: onResume sets the keep-screen-on flag from
 * hasStarted(), and onPause and onStop clear it. It also filters audio tracks by the current
 * playback policy and derives a live position relative to the event start. A companion helper
 * computes where the seek preview rectangle sits above the seekbar.
 */
package com.brarono.andrometv.player.surface.base

import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsDialogListener
import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.data.asset.AssetAction
import java.time.Duration

abstract class PlayerSurfaceFragment : Fragment(), PlayerSettingsDialogListener {
    /**
     * Assigned only through setContinuousPlaybackHandler, and stays null until a handler is given.
     */
    protected var mContinuousPlaybackHandler: ContinuousPlaybackInterface? = null
    protected var mOnClickListener: View.OnClickListener? = null
    var mVideoPlayerVisualListener: VideoPlayerVisualInterface? = null

    protected var mLoadPlayerSettingsInfo = true

    //********  Abstract Methods Here. ********
    abstract val playerDuration: Duration?
    abstract val videoQualityTracks: List<VideoQualityInterface>?
    abstract val audioTracks: List<Any>?
    abstract val subtitleTracks: List<Any>?
    abstract val supportsRewind: Boolean
    abstract val liveStartTime: Long
    abstract val timeShiftStartPosition: Long
    abstract val currentPlaybackPosition: Long
    abstract val isTrickPlay: Boolean
    abstract val minTrickPlaySpeed: Int
    abstract val maxTrickPlaySpeed: Int
    abstract fun play()
    abstract fun pause()
    abstract fun handleError(e: PlayerException)
    abstract fun startSurfacePlayback(action: AssetAction?, shouldRetry: Boolean = true)
    abstract fun stopPlayer()
    abstract fun setVolume(volume: Float)
    abstract fun setPlayerSurfacePosition(position: Long)
    abstract fun isPlaying(): Boolean
    abstract fun restart()
    abstract fun focusPlayer(): Boolean
    abstract fun setPlayerFocusable(focusable: Boolean)
    abstract fun resume()
    abstract val isPaused: Boolean
    abstract fun hasStarted(): Boolean
    abstract fun setTrickPlayMode(speed: Float, enable: Boolean)
    abstract fun resetTrickPlay()
    abstract fun setMerchant(merchant: String)
    abstract fun setOnClickListener(onClickListener: View.OnClickListener?)
    abstract fun setOnKeyListener(onKeyListener: View.OnKeyListener)
    abstract val volume: Float
    abstract fun setPlayerVisible(visible: Boolean)
    abstract fun hasPlayerSettings(): Boolean
    open fun releasePlayer() {}

    //********  End Abstract Methods ********

    open fun refreshPlayerListener() {}
    open fun setMetricsVisible(visible: Boolean) {}
    open val isMetricsVisible: Boolean get() = false

    /**
     * Acts on the hosting activity's window, so when the fragment is detached, activity is null
     * and the call does nothing.
     */
    fun setKeepScreenOn(keepScreenOn: Boolean) {
        if (keepScreenOn) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

    }

    override fun onResume() {
        super.onResume()
        // Re-enables the flag only for playback that has already started, so a resumed but idle
        // player lets the screen sleep.
        setKeepScreenOn(hasStarted())
    }

    override fun onPause() {
        super.onPause()
        setKeepScreenOn(false)
    }

    override fun onStop() {
        super.onStop()
        setKeepScreenOn(false)
    }

    /**
     * Returns an empty list when the policy hides audio selection, otherwise the subclass tracks,
     * or an empty list if those are null. A null info counts as not hidden.
     */
    fun getAudioTracksForPolicy(info: PlaybackInfo?): List<Any> {
        return if (info?.playerPolicyHideAudioSelection == true)
            listOf<Any>()
        else
            audioTracks ?: listOf()
    }

    /**
     * Returns the time in milliseconds of the stream relative to the beginning of the event.
     */
    open fun calculateLivePosition(): Long {
        // Example: liveStartTime 1000 plus position 5000, minus an event start at epoch
        // millisecond 2000, gives 4000. With no current info or no event start, 0 is subtracted
        // instead.
        return liveStartTime + currentPlaybackPosition - (PlaybackHelper.currentPlaybackInfo?.eventStartTime?.toEpochMilli() ?: 0L)
    }

    fun setContinuousPlaybackHandler(handler: ContinuousPlaybackInterface?) {
        this.mContinuousPlaybackHandler = handler
    }

    open fun startLifecycleDelegate() { }
    open fun resumeLifecycleDelegate() { }

    open fun onSeekbarScrubbed(seekBar: SeekBar, progress: Int, thumbnailBottom: Int, thumbnailScaleFactor: Int) {}
    open val isTimeShiftAvailable: Boolean get() = true
    open val isDisplayModeChangeable: Boolean get() = false

    open fun videoControlsHaveFocus(): Boolean {
        return false
    }

    open fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return false
    }

    open fun onSeekbarReleased() {}

    companion object {

        /**
         * Set position and size of the seek preview surface.
         */
        fun setSeekPreviewRect(seekbar: SeekBar, videoView: View, thumbnailBottom: Int, thumbnailScaleFactor: Int, aspectRatio: Float?, output: Rect) {
            // The seekbar's bounds are taken in screen coordinates, and the preview is centred on
            // the thumb's x offset within them.
            val rect = Rect()
            seekbar.getGlobalVisibleRect(rect)
            val width = (videoView.right - videoView.left) / thumbnailScaleFactor
            // Height follows the aspect ratio when it is given and non-zero, otherwise the video
            // view's height shrunk by the same factor. Example: a 1920 px view with factor 4 gives
            // width 480, and a 16/9 ratio then gives height 270.
            val height = if (aspectRatio != 0f && aspectRatio != null)
                width / aspectRatio
            else
                (videoView.bottom - videoView.top) / thumbnailScaleFactor
            // The thumb's offset from the bar's left edge, for example progress 25 of max 100 on
            // an 800 px bar gives 200.
            val position = (seekbar.progress * 1.0 / seekbar.max * seekbar.width).toInt()
            val sidebuffer = width / 2
            var xa = rect.left + position - sidebuffer
            var xb = rect.left + position + sidebuffer

            // Clamps the preview inside the video view by shifting it, not shrinking it. The right
            // clamp runs second, so it wins when the preview is wider than the view.
            if (xa < videoView.left) {
                xa = videoView.left
                xb = xa + width
            }
            if (xb > videoView.right) {
                xb = videoView.right
                xa = xb - width
            }
            // The bottom edge is pinned to thumbnailBottom and the top sits height pixels above
            // it.
            output.set(xa, thumbnailBottom - height.toInt(), xb, thumbnailBottom)
        }
    }
}
