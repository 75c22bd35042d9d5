/*
 * Defines what a player screen must do for the playback code. It shows and hides the video,
 * channel, mini-guide and title bar controls, the progress bar and errors. It also tracks the
 * position, blocks content and reacts when playback ends.
 */
package com.brarono.andrometv.player.surface.base

import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo

interface VideoPlayerVisualInterface {
    fun toggle(toggledVideoControls: Boolean, toggledChannelControls: Boolean, toggledMiniGuideControls: Boolean, toggleTitleBar: Boolean)

    fun videoPlaybackPositionChanged(position: Long)

    fun showProgressBar()

    fun hideProgressBar(resetShouldProgressbarBeDisplayed: Boolean = true)

    fun hideError()

    fun disableVideoControlsInteraction()

    fun enableVideoControlsInteraction()

    fun blockContentIfNeeded(info: PlaybackInfo): Boolean

    fun displayErrorCode(errorCode: String, shouldStopPlayer: Boolean = true)

    fun displayErrorTranslation(errorTranslation: String, shouldStopPlayer: Boolean = true)
    /**
     * delayMillis is nullable; what a null delay means is left to each implementation.
     */
    fun delayedHideBottom(delayMillis: Int?)
    fun hideAll(hideMiniGuide: Boolean = true)

    fun removeHideBottomRunnable()

    fun hideAllNow()

    fun playbackFinished()

}
