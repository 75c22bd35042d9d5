/*
 * Builds season and episode labels from translated prefixes followed by the number. A season or
 * episode number counts only when it is non-null and above zero, and invalid parts are simply left
 * out of the label.
 */
package com.brarono.tv.androidlib.core.util

import be.brarono.models.Season
import be.brarono.models.VodAsset

import com.brarono.tv.androidlib.core.util.translation.Translation

object SeriesUtil {
    fun getDetailSeasonTitleOptional(season: Season): String? {
        return getDetailSeasonTitleOptional(season.seasonNumber, season.text.title)
    }

    fun getDetailSeasonTitle(season: Season): String {
        return getDetailSeasonTitle(season.seasonNumber, season.text.title)
    }

    /**
     * A valid season number takes precedence over the title, so season 0 with title "Specials"
     * gives "Specials", while season 2 gives the detailSeason prefix plus " 2"; with neither, the
     * result is null.
     */
    private fun getDetailSeasonTitleOptional(season: Int?, seasonTitle: String?): String? {
        return if (season.validSeason()) {
            getDetailSeason(season!!)
        } else if (seasonTitle.isNullOrEmpty()) {
            null
        } else {
            seasonTitle
        }
    }

    fun getDetailSeasonTitle(season: Int?, seasonTitle: String?): String {
        // The non-optional variant turns the missing case into an empty string.
        return getDetailSeasonTitleOptional(season, seasonTitle) ?: ""
    }

    fun getDetailSeasonTitle(season: VodAsset): String {
        return getDetailSeasonTitle(season.seasonNumber, season.text.title)
    }

    private fun getDetailSeasonShort(validSeason: Int): String {
        return "${Translation.detailSeasonShort} $validSeason"
    }

    private fun getDetailSeason(validSeason: Int): String {
        return "${Translation.detailSeason} $validSeason"
    }

    private fun getDetailEpisode(validEpisode: Int): String {
        return "${Translation.detailEpisode} $validEpisode"
    }

    fun getDetailSeasonString(season: Int?): String? {
        return if (season.validSeason()) getDetailSeason(season!!) else null
    }

    fun getDetailEpisodeString(episode: Int?): String? {
        return if (episode.validEpisode()) getDetailEpisode(episode!!) else null
    }

    fun getDetailSeasonEpisodeString(season: Int?, episode: Int?): String {
        var result = ""
        // With season 2 and episode 5 the result is "<detailSeason> 2, <detailEpisode> 5", and
        // with only episode 3 there is no leading separator.
        if (season.validSeason()) {
            result += getDetailSeason(season!!)
        }

        if (episode.validEpisode()) {
            if (result.isNotEmpty()) {
                result += ", "
            }

            result += getDetailEpisode(episode!!)
        }
        return result
    }

    fun getDetailSeasonEpisodeShort(season: Int?, episode: Int?): String {
        var result = ""
        if (season.validSeason()) {
            result += getDetailSeasonShort(season!!)
        }

        // The short form joins its parts with a single space instead of a comma.
        if (episode.validEpisode()) {
            if (result.isNotEmpty()) {
                result += " "
            }

            result += getEpisodeShort(episode!!)
        }
        return result
    }

    private fun getEpisodeShort(episode: Int): String {
        return "${Translation.detailEpisodeShort} $episode"
    }

    fun validSeasonOrEpisode(season: Int?, episode: Int?): Boolean {
        return season.validSeason() || episode.validEpisode()
    }

    fun validSeasonAndEpisode(season: Int?, episode: Int?): Boolean {
        return season.validSeason() && episode.validEpisode()
    }

    fun validSeason(season: Int?): Boolean {
        return season.validSeason()
    }

    fun validEpisode(episode: Int?): Boolean {
        return episode.validEpisode()
    }

    /**
     * The JVM name differs because the extension would otherwise compile to the same signature as
     * the public validEpisode(Int?) above.
     */
    @JvmName("isValidEpisode")
    private fun Int?.validEpisode(): Boolean {
        return this != null && this > 0
    }

    @JvmName("isValidSeason")
    private fun Int?.validSeason(): Boolean {
        return this != null && this > 0
    }
}
