/*
 * Copies a program between the API model and the Program entity. The API model nests texts and
 * images, while the entity keeps each of them as its own column. Each field maps to exactly one
 * field on the other side.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.adapters

import be.brarono.models.ProgramImages
import be.brarono.models.ProgramTexts

import com.brarono.tv.androidlib.core.util.adapters.TwoWayAdapter
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Program

class ProgramAdapter : TwoWayAdapter<be.brarono.models.Program, Program> {
    /**
     * Flattens input.text and input.image into separate columns; genres, tags, credits and
     * parental ratings pass through unchanged and are stored through the database's type
     * converters.
     */
    override fun adapt(input: be.brarono.models.Program): Program =
        Program(
            programId = input.programId,
            title = input.text.title,
            longDescription = input.text.longDescription,
            shortDescription = input.text.shortDescription,
            posterImage = input.image.poster,
            episodeNumber = input.episodeNumber,
            episodeTitle = input.text.episodeTitle,
            seasonId = input.seasonId,
            genres = input.genres,
            categoryTags = input.categoryTags,
            adult = input.adult,
            detailImage = input.image.detail,
            credits = input.credits,
            minimumAge = input.minimumAge,
            parentalRatings = input.parentalRatings,
            productionYear = input.productionYear,
        )

    /**
     * Regroups the flat columns into ProgramTexts and ProgramImages, so a program that is adapted
     * and then reversed has the same field values. A field added to one direction must be added to
     * the other as well, or it is lost on that round trip.
     */
    override fun reverse(input: Program): be.brarono.models.Program =
        be.brarono.models.Program(
            programId = input.programId,
            seasonId = input.seasonId,
            episodeNumber = input.episodeNumber,
            text = ProgramTexts(
                title = input.title,
                episodeTitle = input.episodeTitle,
                shortDescription = input.shortDescription,
                longDescription = input.longDescription,
            ),
            image = ProgramImages(
                poster = input.posterImage,
                detail = input.detailImage
            ),
            credits = input.credits,
            minimumAge = input.minimumAge,
            adult = input.adult,
            parentalRatings = input.parentalRatings,
            productionYear = input.productionYear,
            genres = input.genres,
            categoryTags = input.categoryTags,
        )
}
