package com.brarono.tv.androidlib.workers.epg.store.room.entities

data class Season(
    val seasonId: String,
    val seriesId: String,
    val seasonNumber: Int,
    val title: String,
    val adult: Boolean
)
