/*
 * Handles a row pick in the player settings overview by looking up that row's DialogType by
 * position and opening a second list dialog for audio, subtitles or quality. Each sub-dialog gets
 * labels built from the matching list, the preselected index, a selection handler holding the
 * listener and that list, and a cancel handler holding the host, all three lists and the listener.
 */
package brarono.be.nebula.ui.player

import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.player.PlayerSettingsDialog.DialogType

import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsDialogListener
import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface
import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface
import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.util.assertNotNull

import kotlinx.collections.immutable.toImmutableList

internal class PlayerSettingsDialogShowOverviewClosure2(private val content: List<Pair<String, DialogType>>, private val audioTracks: List<AudioTrackInterface>, private val dialogHost: DialogHost, private val selectedAudioTrackIndex: Int?, private val subtitleTracks: List<SubtitleInterface?>, private val selectedSubtitleIndex: Int?, private val qualities: List<VideoQualityInterface?>, private val selectedQualityIndex: Int?, private val dialogListener: PlayerSettingsDialogListener) : (String, Int) -> Unit {
    override fun invoke(key: String, index: Int) {
        // The key is ignored and only the position counts; an index outside content or a null type
        // ends the call through the elvis return, so nothing opens.
        val content = assertNotNull(content.getOrNull(index)?.second) ?: return

        // Any other DialogType value falls into the empty branch and shows nothing.
        when (content) {
            DialogType.AUDIO -> {
                val title: String = Translation.detailBtnChangeAudioStb
                // The label function also receives the full track list, so one track's label can
                // depend on the others; map keeps list order, so dialog rows line up with the list
                // given to the selection handler.
                val tracks = audioTracks.map { PlayerSettingsDialog.getLabelForAudioTrack(it, audioTracks) }.toImmutableList()
                dialogHost.showListDialog(items = tracks, onItemSelected = PlayerSettingsDialogShowOverviewClosure2x2(dialogListener, audioTracks), title = title, selectedItemIndex = selectedAudioTrackIndex, onCancel = PlayerSettingsDialogShowOverviewClosure2x3(dialogHost, audioTracks, subtitleTracks, qualities, dialogListener))
            }
            DialogType.SUBTITLES -> {
                val title: String = Translation.detailBtnChangeSubtitlesStb
                // Null subtitle entries still get a label, which keeps row positions matching
                // subtitleTracks.
                val tracks = subtitleTracks.map { PlayerSettingsDialog.getLabelForSubtitleTrack(it) }.toImmutableList()
                dialogHost.showListDialog(items = tracks, onItemSelected = PlayerSettingsDialogShowOverviewClosure2x5(dialogListener, subtitleTracks), title = title, selectedItemIndex = selectedSubtitleIndex, onCancel = PlayerSettingsDialogShowOverviewClosure2x6(dialogHost, audioTracks, subtitleTracks, qualities, dialogListener))
            }
            DialogType.QUALITY -> {
                val title: String = Translation.detailBtnChangeQuality
                val tracks = qualities.map { PlayerSettingsDialog.getLabelForQuality(it) }.toImmutableList()
                dialogHost.showListDialog(items = tracks, onItemSelected = PlayerSettingsDialogShowOverviewClosure2x8(dialogListener, qualities), title = title, selectedItemIndex = selectedQualityIndex, onCancel = PlayerSettingsDialogShowOverviewClosure2x9(dialogHost, audioTracks, subtitleTracks, qualities, dialogListener))
            }
            else -> {
            }
        }
    }
}
