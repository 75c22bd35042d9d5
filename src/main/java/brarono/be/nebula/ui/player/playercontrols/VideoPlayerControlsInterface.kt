package brarono.be.nebula.ui.player.playercontrols

import android.widget.SeekBar

import java.time.Duration

/**
 * What [VideoPlayerControlsView] asks of the screen that plays: the buttons, the seek bar and the timers.
 */
interface VideoPlayerControlsInterface {
    /** Duration of what plays, or null when unknown (live). */
    val duration: Duration?

    fun clickedPlayPauseButton()
    fun clickedPlayerSettingsButton()
    fun delayHideTouch()
    /**
     * Called while the seek bar is dragged. It gets the bar's progress along with values for
     * placing and scaling the thumbnail.
     */
    fun onSeekbarScrubbed(seekBar: SeekBar, progress: Int, thumbnailBottom: Int, thumbnailScaleFactor: Int)
    fun onSeekbarReleased()
    fun setPlayerSurfacePosition(progress: Long)
    fun skipVideoPlaybackTime(skipTime: Long)
    fun startUpdateTimerViews()
    fun stopUpdateTimerViews()
    fun updatePictureInPictureActions()
}
