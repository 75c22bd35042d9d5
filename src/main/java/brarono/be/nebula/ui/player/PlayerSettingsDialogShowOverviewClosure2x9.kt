/*
 * A no-argument callback that holds the dialog host, the three option lists and the listener, and
 * shows the settings overview again from them when invoked.
 */
package brarono.be.nebula.ui.player

import brarono.be.nebula.ui.dialog.DialogHost

import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsDialogListener
import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface
import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface
import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface

internal class PlayerSettingsDialogShowOverviewClosure2x9(
    private val dialogHost: DialogHost,
    private val audioTracks: List<AudioTrackInterface>,
    private val subtitleTracks: List<SubtitleInterface?>,
    private val qualities: List<VideoQualityInterface?>,
    private val dialogListener: PlayerSettingsDialogListener
) : () -> Unit {
    override fun invoke() {
        // The lists are fixed when this object is built, but the current choices are read from the
        // listener again, so the rows show any selection made in the meantime.
        PlayerSettingsDialog.reopenOverview(
            dialogHost, audioTracks, subtitleTracks, qualities, dialogListener
        )
    }
}
