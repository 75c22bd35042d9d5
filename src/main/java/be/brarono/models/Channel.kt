/*
 * Holds one channel's data read from JSON: @JsonClass has Moshi generate an adapter, each @Json
 * name gives the JSON key, and Serializable allows Java serialization. dvbId, thumbnail and
 * minimumAge may be null, and catalogs falls back to an empty list.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Channel(
    @Json(name = "channelId")
    val channelId: String,
    @Json(name = "enabled")
    val enabled: Boolean,
    @Json(name = "dvbId")
    val dvbId: String?,
    @Json(name = "text")
    val text: ChannelTexts,
    @Json(name = "image")
    val image: ChannelImages,
    @Json(name = "thumbnail")
    val thumbnail: ChannelThumbnail?,
    @Json(name = "audioOnly")
    val audioOnly: Boolean,
    @Json(name = "resolution")
    val resolution: ResolutionType,
    @Json(name = "minimumAge")
    val minimumAge: Int?,
    @Json(name = "adult")
    val adult: Boolean,
    @Json(name = "catalogs")
    val catalogs: List<ChannelCatalog> = emptyList()
) : Serializable {
    companion object
}
