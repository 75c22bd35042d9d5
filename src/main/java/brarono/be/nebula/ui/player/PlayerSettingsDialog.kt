/*
 * Builds and shows the player's top-level settings menu, with one row each for subtitles, audio
 * and quality, always in that order, but only for a setting that offers more than one option. Each
 * row's text names the current choice, found by looking up the listener's current track in the
 * matching list. The row texts go to dialogHost.showListDialog, and the full row pairs, lists,
 * current indices and listener go to the selection handler. reopenOverview rebuilds the menu from
 * the same lists, so current choices are read from the listener again. The label helpers turn
 * tracks into display text through PlayerSettingsUtil and Translation.
 */
package brarono.be.nebula.ui.player

import brarono.be.nebula.ui.dialog.DialogHost

import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsDialogListener
import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsUtil
import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface
import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface
import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.util.extensions.indexOfOrNull

import kotlinx.collections.immutable.toImmutableList

object PlayerSettingsDialog {

    /**
     * Tags each overview row with the setting it stands for, because rows are added only for some
     * settings, so a row's position alone does not tell which setting it is.
     */
    enum class DialogType {
        AUDIO, SUBTITLES, QUALITY
    }

    fun showOverview(
        dialogHost: DialogHost,
        audioTracks: List<AudioTrackInterface>,
        subtitleTracks: List<SubtitleInterface?>,
        qualities: List<VideoQualityInterface?>,
        dialogListener: PlayerSettingsDialogListener,
    ) {
        // Rows in display order; the text is shown and the DialogType travels with it to the
        // selection handler.
        val list = mutableListOf<Pair<String, DialogType>>()

        val indexOfCurrentAudioTrack =
            audioTracks.indexOfOrNull(dialogListener.audioTrack)
        val indexOfCurrentSubtitleTrack =
            subtitleTracks.indexOfOrNull(dialogListener.subtitleTrack)
        val indexOfCurrentQuality =
            qualities.indexOfOrNull(dialogListener.videoQualityTrack)

        // Null entries count toward the size; with one entry or none there is nothing to choose,
        // so the row is left out.
        if (subtitleTracks.size > 1) {
            // With no current index the track stays null, and the label then depends on what
            // PlayerSettingsUtil returns for a null track.
            val track =
                if (indexOfCurrentSubtitleTrack != null) subtitleTracks.getOrNull(
                    indexOfCurrentSubtitleTrack
                ) else null
            list.add(
                Translation.playerSettingsSubtitle(
                    getLabelForSubtitleTrack(track)
                ) to DialogType.SUBTITLES
            )
        }

        if (audioTracks.size > 1) {
            val track =
                if (indexOfCurrentAudioTrack != null) audioTracks.getOrNull(indexOfCurrentAudioTrack) else null
            // Falls back to the first track so the row always names one; first() cannot throw here
            // because the size is above 1.
            val audioTrack = track ?: audioTracks.first()
            list.add(
                Translation.playerSettingsAudio(
                    getLabelForAudioTrack(
                        audioTrack,
                        audioTracks
                    )
                ) to DialogType.AUDIO
            )
        }

        if (qualities.size > 1) {
            val quality =
                if (indexOfCurrentQuality != null) qualities.getOrNull(indexOfCurrentQuality) else null
            // A null quality, whether none was matched or a null entry is current, shows the auto
            // text; a height of 720 gives playerQualityUnit("720"), the same text
            // getLabelForQuality produces.
            val qualityLabel =
                quality?.let { Translation.playerQualityUnit(it.height.toString()) }
                    ?: Translation.playerQualityAuto
            list.add(Translation.playerSettingsQuality(qualityLabel) to DialogType.QUALITY)
        }

        dialogHost.showListDialog(
            list.map { it.first }.toImmutableList(),
            PlayerSettingsDialogShowOverviewClosure2(
                list,
                audioTracks,
                dialogHost,
                indexOfCurrentAudioTrack,
                subtitleTracks,
                indexOfCurrentSubtitleTrack,
                qualities,
                indexOfCurrentQuality,
                dialogListener
            ),
            Translation.playerBtnSettingsAtv,
        )
    }

    // Shows the overview again, e.g. when returning from a sub dialog
    internal fun reopenOverview(
        host: DialogHost,
        list: List<AudioTrackInterface>,
        list1: List<SubtitleInterface?>,
        list2: List<VideoQualityInterface?>,
        listener: PlayerSettingsDialogListener,
    ) {
        // Recomputes the current indices from the listener, so a choice made since the last
        // showing appears in the new row texts.
        showOverview(
            host, list, list1, list2, listener
        )
    }

    /**
     * Gives the track's language name, or the unknown text, and appends the channel count only
     * when another track could be mistaken for it. The count includes the track itself when it is
     * in the list, so two tracks sharing a language or a label give 2 and get the suffix, and a
     * lone language gives 1. A track matching only by label also counts.
     */
    internal fun getLabelForAudioTrack(
        audioTrack: AudioTrackInterface,
        audioTracks: List<AudioTrackInterface>,
    ): String {
        val languageLabel =
            PlayerSettingsUtil.getLabelForAudioLanguage(audioTrack.language)
                ?: Translation.playerAudioLanguageUnkown

        val numberOfLanguage = audioTracks.count {
            it.language == audioTrack.language || it.label == audioTrack.label
        }

        return if (numberOfLanguage > 1) {
            languageLabel + " " + "(${Translation.playerAudioChannels(audioTrack.audioChannels.toString())})"
        } else
            languageLabel
    }

    /**
     * Maps the track to a language first and then to a display name, using the unknown text when
     * no name is found.
     */
    internal fun getLabelForSubtitleTrack(subtitleTrack: SubtitleInterface?): String {
        val language = PlayerSettingsUtil.getLanguageForSubtitleTrack(subtitleTrack)
        return PlayerSettingsUtil.getLabelForSubtitleLanguage(language)
            ?: Translation.playerSubtitleLanguageUnknown
    }

    internal fun getLabelForQuality(quality: VideoQualityInterface?): String {
        return if (quality != null) Translation.playerQualityUnit(quality.height.toString())
        else Translation.playerQualityAuto
    }
}
