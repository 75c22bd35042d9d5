/*
 * Holds extra program fields; the @Json names bind hyphenated JSON keys to these camel-case
 * properties, and Serializable lets instances go through Java serialization.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.Json
import java.io.Serializable

class PublicData : Serializable
{
    var scrambled: Boolean = false

    @Json(name = "running-status")
    var runningStatus: Int? = null

    @Json(name = "linkage-id")
    var linkageId: Int? = null

    @Json(name = "raw-descriptors")
    var rawDescriptors: ArrayList<String>? = null
}
