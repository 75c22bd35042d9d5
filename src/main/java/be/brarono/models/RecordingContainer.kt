/*
 * Moshi-generated adapter maps this payload of subscriptions, recordings and device status.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class RecordingContainer(
    @Json(name = "subscriptions") val subscriptions: SubscriptionContainer,
    @Json(name = "recordings") val recordings: List<Recording> = emptyList(),
    @Json(name = "status") val status: DeviceStatus
) : Serializable {
    companion object
}
