/*
 * Reads language codes from track objects of different types and turns them into labels. A
 * translation override is preferred, with locale-code conversion as the fallback.
 */
package com.brarono.andrometv.player.surface.base.settings

import android.media.tv.TvTrackInfo
import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface
import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.LocaleManager
import com.brarono.tv.androidlib.core.util.translation.Translation

object PlayerSettingsUtil {
    fun getLanguageForAudioTrack(track: Any?): String? {
        return getLanguageForTrack(track)
    }

    fun getLanguageForSubtitleTrack(track: Any?): String? {
        return getLanguageForTrack(track)
    }

    private fun getLanguageForTrack(track: Any?): String? {
        return when {
            // TvTrackInfo is only read in the live app; elsewhere such a track falls to null.
            EnvironmentConfig.isLiveApp && track is TvTrackInfo -> {
                track.language
            }
            track is AudioTrackInterface -> track.language
            track is SubtitleInterface -> track.language
            else -> null
        }
    }

    fun getLabelForAudioLanguage(language: String?): String? {
        // A null language stays null; otherwise the override wins and conversion is used only when
        // the override gives null.
        return language?.let { Translation.playerSettingsAudioLabelOverride(it) } ?: language?.let {
            LocaleManager.convertLocaleCodeToLanguages(it)
        }
    }

    fun getLabelForSubtitleLanguage(language: String?): String? {
        // Unlike audio, a missing subtitle language yields the translated "none" label rather than
        // null.
        if (language == null) {
            return Translation.playerSubtitleNone
        }
        return Translation.playerSettingsSubtitleLabelOverride(language)
            ?: LocaleManager.convertLocaleCodeToLanguages(language)
    }
}
