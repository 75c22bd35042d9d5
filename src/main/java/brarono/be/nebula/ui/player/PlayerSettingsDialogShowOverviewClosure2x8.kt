/*
 * Handles a pick in a quality list by forwarding the entry at the picked index to the listener.
 */
package brarono.be.nebula.ui.player

import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsDialogListener
import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface

internal class PlayerSettingsDialogShowOverviewClosure2x8(
    private val dialogListener: PlayerSettingsDialogListener,
    private val qualities: List<VideoQualityInterface?>
) : (String, Int) -> Unit {
    override fun invoke(label: String, index: Int) {
        // The label is ignored; an index outside the list sends null, as does a null entry.
        dialogListener.onQualitySelected(qualities.getOrNull(index))
    }

}
