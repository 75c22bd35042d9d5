/*
 * Lets a settings dialog read the current audio, subtitle and quality selections and report new
 * ones. Audio and subtitle are typed Any, so different track object types fit.
 */
package com.brarono.andrometv.player.surface.base.settings

import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface

interface PlayerSettingsDialogListener {
    val audioTrack: Any?
    val subtitleTrack: Any?
    val videoQualityTrack: VideoQualityInterface?

    fun onSubtitleTrackSelected(subtitleTrack: Any?)
    fun onAudioTrackSelected(audioTrack: Any?)
    fun onQualitySelected(quality: VideoQualityInterface?)
}
