/*
 * Holds extension helpers over program lists: one finds the live scheduled entry, and the other
 * orders episodes by season, then by episode.
 */
@file:JvmName("ProgramKt")

package com.brarono.tv.androidlib.data.epg

/**
 * Entries without a schedule are skipped, so the result is null on an empty list or when no entry
 * is live.
 */
fun List<ProgramInfo>.getLiveProgram(): ProgramInfoWithSchedule? =
    filterIsInstance<ProgramInfoWithSchedule>().firstOrNull { it.schedule.isLive }

fun <T : ProgramInfoWithScheduleAndSeason> List<T>.sortedBySeasonAndEpisode(): List<T> =
    sortedWith { a, b ->
        val seasonDiff = a.season.seasonNumber.compareTo(b.season.seasonNumber)
        // For example, season 2 episode 1 sorts after season 1 episode 9 but before season 2
        // episode 3.
        if (seasonDiff == 0)
        {
            a.program.episodeNumber.compareTo(b.program.episodeNumber)
        }
        else
        {
            seasonDiff
        }
    }
