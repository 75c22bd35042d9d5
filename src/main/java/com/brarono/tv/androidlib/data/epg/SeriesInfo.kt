package com.brarono.tv.androidlib.data.epg

import be.brarono.models.Season
import be.brarono.models.SeriesDetail

data class SeriesInfo(
    val detail: SeriesDetail,
    val scheduledPrograms: List<ProgramInfoWithSeries>,
    val seasons: List<Season>
)
