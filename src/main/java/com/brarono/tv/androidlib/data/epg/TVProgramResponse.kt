/*
 * Holds serializable program details read from JSON with Moshi. Every property is mutable, the
 * text and list fields default to null, and episode and adult default to 0 and false.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
open class TVProgramResponse : Serializable {

    var id: String? = null
    var title: String? = null
    var episodeTitle: String? = null
    var episode: Int = 0
    var season: String? = null
    var shortSynopsis: String? = null
    var longSynopsis: String? = null
    var posterImage: String? = null
    var wallpaperImage: String? = null
    var genres: List<String>? = null
    var tags: List<String>? = null
    var adult: Boolean = false
}
