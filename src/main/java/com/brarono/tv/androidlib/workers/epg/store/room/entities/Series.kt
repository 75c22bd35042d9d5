package com.brarono.tv.androidlib.workers.epg.store.room.entities

import be.brarono.models.ParentalRating

data class Series(
    val seriesId: String,
    val title: String,
    val shortDescription: String?,
    val longDescription: String?,
    val posterImage: String?,
    val detailImage: String?,
    val minimumAge: Int?,
    val adult: Boolean,
    val parentalRatings: List<ParentalRating>
)
