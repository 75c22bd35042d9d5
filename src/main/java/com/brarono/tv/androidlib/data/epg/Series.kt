package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Series class contains information about a specific series.
 */
@JsonClass(generateAdapter = true)
open class Series(
    val id: String
) : Serializable {
    /**
     * The title stays null and adult stays false unless they are set.
     */
    var title: String? = null
    var adult: Boolean = false
}
