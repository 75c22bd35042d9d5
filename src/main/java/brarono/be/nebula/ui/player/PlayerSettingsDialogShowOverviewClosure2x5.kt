/*
 * Handles a pick in a subtitle list by forwarding the entry at the picked index to the listener.
 */
package brarono.be.nebula.ui.player

import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsDialogListener
import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface

internal class PlayerSettingsDialogShowOverviewClosure2x5(
    private val dialogListener: PlayerSettingsDialogListener,
    private val subtitleTracks: List<SubtitleInterface?>
) : (String, Int) -> Unit {
    override fun invoke(label: String, index: Int) {
        // The label is ignored; an index outside the list sends null, as does a null entry.
        dialogListener.onSubtitleTrackSelected(subtitleTracks.getOrNull(index))
    }
}
