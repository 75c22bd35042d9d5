/*
 * Pairs a list of stream prices, which defaults to empty when absent, with an optional upsell.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProposedVodPrice(
        @Json(name = "streams") val streams: List<ProposedVodStreamPrice> = emptyList(),
        @Json(name = "upsell") val upsell: ProposedVodUpsell?
) : Serializable {
    companion object
}
