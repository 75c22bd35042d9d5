/*
 * Groups subscriptions into series, season and program lists, each defaulting to empty so a JSON
 * object missing any key still decodes.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
public data class SubscriptionContainer(
    @Json(name = "seriesSubscriptions") val seriesSubscriptions: List<Subscription> = listOf(),
    @Json(name = "seasonSubscriptions") val seasonSubscriptions: List<Subscription> = listOf(),
    @Json(name = "programSubscriptions") val programSubscriptions: List<Subscription> = listOf()
) : Serializable {
    public companion object
}
