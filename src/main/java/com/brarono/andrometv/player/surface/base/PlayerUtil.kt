/*
 * Picks the subtitle, audio and video quality tracks to use from the lists the player offers,
 * given a stored language, track id, channel count or height. Language matching goes through
 * isSameLanguage, which first compares lowercased codes and then compares the display names that
 * Locale gives for each. Subtitles match by id first and then by language. Audio matches by
 * language, then by channel count, then by bitrate. Quality matches an exact height, or the
 * bitrate nearest a start value chosen from the display size. The object keeps no state between
 * calls.
 */
package com.brarono.andrometv.player.surface.base

import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface
import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface
import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.ui.display.DisplaySize
import com.brarono.tv.util.log.Log
import java.util.Locale
import kotlin.math.abs

object PlayerUtil {
    private val TAG: String = PlayerUtil::class.java.simpleName

    /**
     * Checks if the target language matches the current language,
     * either by direct string comparison or by comparing the display language names.
     */
    private fun isSameLanguage(targetLanguage: String, currentLanguage: String): Boolean {
        val target = targetLanguage.lowercase()
        val current = currentLanguage.lowercase()

        return if (target == current) {
            true
        } else {
            // Codes that differ as strings still count as the same language when Locale reports
            // the same display language for both.
            val targetLocale = Locale(targetLanguage)
            val currentLocale = Locale(currentLanguage)
            targetLocale.displayLanguage == currentLocale.displayLanguage
        }
    }

    /**
     * Returns the first track whose id equals trackId; otherwise the first track whose language
     * matches. A null language, or "none" in any case, yields null even when tracks exist.
     */
    fun getSubtitleTrack(
        language: String?,
        trackId: String?,
        playerSubtitleTracks: List<SubtitleInterface>?
    ): SubtitleInterface? {

        // Match by track id
        playerSubtitleTracks?.firstOrNull {
            // A null trackId never matches by id, so the lookup falls through to language.
            trackId != null && it.id == trackId
        }?.let {
            return it
        }

        // Select based on the language
        return language?.lowercase()
            ?.takeUnless { it == "none" }
            ?.let { target ->
                playerSubtitleTracks?.firstOrNull { track ->
                    track.language?.let { currentLanguage ->
                        isSameLanguage(currentLanguage, target)
                    } == true
                }
            }
    }


    /**
     * Returns null for a null list, a null language, "none", or when no track has the language.
     * Example with en 2ch 128k, en 6ch 384k and de 2ch: asking en with 2 channels gives en 2ch;
     * asking en with 8 channels gives en 6ch as the highest bitrate.
     */
    fun getAudioTrack(
        language: String?,
        audioChannels: Int,
        playerAudioTracks: List<AudioTrackInterface>?
    ): AudioTrackInterface? {
        return language?.lowercase()?.takeUnless { it == "none" }?.let { target ->
            // Filter audio tracks matching the target language
            val filteredTracks =
                playerAudioTracks?.filter { it.language?.let { lang -> isSameLanguage(lang, target) } == true }

            // Attempt to find the track with the matching audio channels
            filteredTracks?.filter { it.audioChannels == audioChannels }?.maxByOrNull { it.bitrate }?.let { bestMatch ->
                return bestMatch
            }

            // Fallback to the track with the highest bitrate if no channel match is found
            filteredTracks?.maxByOrNull { it.bitrate }
        }
    }



    /**
     * A null height gives null; when several qualities share the height, the first in the list
     * wins.
     */
    fun getVideoQuality(height: Int?, playerVideoQualities: List<VideoQualityInterface>?): VideoQualityInterface? {
        return height?.let {
            playerVideoQualities?.firstOrNull {
                it.height == height
            }
        }
    }
    fun getUserPreferredQuality(playerVideoQualities: List<VideoQualityInterface>?): VideoQualityInterface? {
        // Reuses the height saved in the user preferences, so this returns null if that height is
        // absent from the list.
        return getVideoQuality(UserPreferences.previousVideoQuality, playerVideoQualities)
    }
    fun getInitialQuality(playerVideoQualities: List<VideoQualityInterface>?): VideoQualityInterface?  {
        var initialBitrate = GlobalSettingsManager.playerInitialBitrate4K
        val displaySize: DisplaySize? = DisplaySize.create()
        // Either dimension at or below 1080p selects the lower start bitrate, so 2560x1080 uses
        // it; a null DisplaySize keeps the 4K value.
        if (displaySize != null && (displaySize.height <= 1080 || displaySize.width <= 1920)) {
            initialBitrate = GlobalSettingsManager.playerInitialBitrate
        }

        // Pick the track whose bitrate is closest to the initial bitrate
        return playerVideoQualities?.minByOrNull {
            val initialTrackIndex = it.trackIndex
            val track = it.bitrate
            Log.d(TAG, "Video track index: $initialTrackIndex, bitrate: $track")
            // Smallest distance wins, and ties go to the earlier entry: with a start of 5000 and
            // bitrates 3000, 6000, 8000, the distances are 2000, 1000, 3000, so 6000 is picked.
            abs(track - initialBitrate)
        }

    }


}
