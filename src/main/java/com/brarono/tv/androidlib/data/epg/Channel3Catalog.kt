/*
 * Serializable, JSON-mapped pairing of a channel number with a channel id, both optional.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class Channel3Catalog : Serializable {

    var channelNumber: Int? = null
    var id: String? = null
}
