package com.brarono.tv.androidlib.repository.epg

import be.brarono.models.Season

// Orders seasons by ascending season number.
class EpgRepositoryImplCompanionCreateSeriesInfoInlinedSortedByClosure : Comparator<Season> {
    /**
     * Equal season numbers compare as 0, so a stable sort keeps their input order.
     */
    override fun compare(o1: Season, o2: Season): Int = compareValues(o1.seasonNumber, o2.seasonNumber)
}
