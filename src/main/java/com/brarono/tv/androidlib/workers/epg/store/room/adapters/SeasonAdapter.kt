/*
 * Copies a season between the API model and the Season entity, moving the nested text title into
 * its own title column and wrapping it back into SeasonTexts on reverse. Other SeasonTexts fields,
 * if any, are not stored.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.adapters

import be.brarono.models.SeasonTexts

import com.brarono.tv.androidlib.core.util.adapters.TwoWayAdapter
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Season

class SeasonAdapter : TwoWayAdapter<be.brarono.models.Season, Season> {
    override fun adapt(input: be.brarono.models.Season): Season =
        Season(
            seasonId = input.seasonId,
            seriesId = input.seriesId,
            seasonNumber = input.seasonNumber,
            title = input.text.title,
            adult = input.adult,
        )

    override fun reverse(input: Season): be.brarono.models.Season =
        be.brarono.models.Season(
            seasonId = input.seasonId,
            seriesId = input.seriesId,
            seasonNumber = input.seasonNumber,
            text = SeasonTexts(
                input.title
            ),
            adult = input.adult,
        )
}
