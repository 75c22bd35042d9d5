package com.brarono.tv.androidlib.data.epg

import be.brarono.models.Season
import be.brarono.models.SeriesDetail

data class SeriesInfo(
    val detail: SeriesDetail,
    val scheduledPrograms: List<ProgramInfoWithSeries>,
    val seasons: List<Season>
)

/**
 * The scheduled programs of this series that belong to [season].
 *
 * Programs that have finished airing are all included. Of those still to air,
 * only the one with the latest published start is kept for each program and
 * channel combination.
 *
 * The result is sorted by season number (highest first), then by episode
 * number, then by published end.
 */
public fun SeriesInfo.getScheduledPrograms(
    season: Season): List<ProgramInfoWithSeries> =
        this.scheduledPrograms.let {
            val result = mutableListOf<ProgramInfoWithSeries>()
            /**
             * Keyed by program id joined with channel id, so "p1" and "c2" give "p1c2". It holds
             * one upcoming airing per key.
             */
            val cache = mutableMapOf<String, ProgramInfoWithSeries>()
            it.forEach { info ->
                val schedule = info.schedule
                val program = info.program
                val startTime = schedule.published.start
                if (program.seasonId == season.seasonId &&
                        !schedule.hasFinishedAiring) {
                    val key = program.programId + schedule.channelId
                    if (cache[key] == null) {
                        cache[key] = info
                    } else {
                        val entry = cache[key]!!
                        // Replaces the stored airing only when it starts earlier, so the latest
                        // start wins. On equal starts the first one seen is kept.
                        if (entry.schedule.published.start
                                        .compareTo(startTime) < 0) {
                            cache[key] = info
                        }
                    }
                } else if (program.seasonId == season.seasonId) {
                    // Finished airings are all kept, with no de-duplication.
                    result.add(info)
                }
            }
            result.addAll(cache.values)

            /**
             * sortedWith returns a new stable-sorted list, so full ties keep their insertion
             * order. Episodes ascend within each season.
             */
            result.sortedWith { first, second ->
                when {
                    // going by season number, highest first
                    first.season.seasonNumber > second.season.seasonNumber -> -1
                    first.season.seasonNumber < second.season.seasonNumber -> 1

                    first.program.episodeNumber >
                            second.program.episodeNumber -> 1
                    first.program.episodeNumber <
                            second.program.episodeNumber -> -1

                    // then by published end
                    first.schedule.published.end >
                            second.schedule.published.end -> 1
                    first.schedule.published.end <
                            second.schedule.published.end -> -1
                    else -> 0
                }
            }
        }
