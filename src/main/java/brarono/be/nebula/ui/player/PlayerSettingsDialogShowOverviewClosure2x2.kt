/*
 * Handles a pick in an audio list by forwarding the track at the picked index to the listener.
 */
package brarono.be.nebula.ui.player

import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsDialogListener
import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface

internal class PlayerSettingsDialogShowOverviewClosure2x2(
    private val dialogListener: PlayerSettingsDialogListener,
    private val audioTracks: List<AudioTrackInterface>
) : (String, Int) -> Unit {
    override fun invoke(label: String, index: Int) {
        // The label is ignored; an index outside the list sends null instead of throwing.
        dialogListener.onAudioTrackSelected(audioTracks.getOrNull(index))
    }
}
