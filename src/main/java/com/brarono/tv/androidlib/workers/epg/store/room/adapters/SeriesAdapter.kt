/*
 * Copies a series between the API model and the Series entity. Nested texts and images are
 * flattened into separate columns and regrouped on reverse, so a series that is adapted and then
 * reversed keeps every mapped field.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.adapters

import be.brarono.models.SeriesImages
import be.brarono.models.SeriesTexts

import com.brarono.tv.androidlib.core.util.adapters.TwoWayAdapter
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Series

class SeriesAdapter : TwoWayAdapter<be.brarono.models.Series, Series> {
    /**
     * Parental ratings pass through as a list and are stored through the database's type
     * converters.
     */
    override fun adapt(input: be.brarono.models.Series): Series {
        return Series(
            seriesId = input.seriesId,
            title = input.text.title,
            shortDescription = input.text.shortDescription,
            longDescription = input.text.longDescription,
            posterImage = input.image.poster,
            detailImage = input.image.detail,
            minimumAge = input.minimumAge,
            adult = input.adult,
            parentalRatings = input.parentalRatings,
        )
    }

    /**
     * Rebuilds SeriesTexts and SeriesImages from the flat columns; a field added to one direction
     * must be added to the other, or it is lost on that round trip.
     */
    override fun reverse(input: Series): be.brarono.models.Series =
        be.brarono.models.Series(
            seriesId = input.seriesId,
            text = SeriesTexts(
                title = input.title,
                shortDescription = input.shortDescription,
                longDescription = input.longDescription,
            ),
            image = SeriesImages(
                poster = input.posterImage,
                detail = input.detailImage,
            ),
            minimumAge = input.minimumAge,
            adult = input.adult,
            parentalRatings = input.parentalRatings,
        )
}
