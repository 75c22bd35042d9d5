/*
 * Pairs a catalog id with a channel number; ChannelCatalogJsonAdapter rejects JSON where either is
 * missing or null.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ChannelCatalog (
    @Json(name = "catalogId")
    val catalogId: String,


    @Json(name = "channelNumber")
    val channelNumber: Int
): Serializable {
    companion object
}
