/*
 * Maps a program, with its optional season and series, onto a program-typed RibbonDetail. Fields
 * such as resolution, duration, score and subType are left null.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon.adapter

import be.brarono.models.AssetType
import be.brarono.models.Program
import be.brarono.models.Season
import be.brarono.models.Series

import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.epg.longOrShortDescription

object ProgramDetailModelAdapter {

    fun adapt(
        program: Program,
        season: Season?,
        series: Series?
    ): RibbonDetail =
		        RibbonDetail(type = AssetType.PROGRAM, id = program.programId).apply {

	            episode = program.episodeNumber
	            episodeTitle = program.text.episodeTitle
	            // Null when no season is given; only its number is kept.
	            this.season = season?.seasonNumber
	            image = program.image.poster
	            title = program.text.title
                adult = program.adult

	            // Only the id is kept, so the series object serves just as an id source here.
	            seriesId = series?.seriesId

	            synopsis = program.text.longOrShortDescription

	            productionYear = program.productionYear
	            minimumAge = program.minimumAge
	            genres = program.genres
	            // Falls back to the poster, so a program with a poster but no detail image still
	            // shows one.
	            detailImage = program.image.detail ?: program.image.poster
	        }
}
