/*
 * Holds a channel identifier with two lists of ChannelRight, current and maximum. Both lists
 * default to empty when omitted, and the class is Serializable.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ChannelRights(
        @Json(name = "channelId")
        val channelId: String,
        @Json(name = "currentRights")
        val currentRights: List<ChannelRight> = listOf(),
        @Json(name = "maximumRights")
        val maximumRights: List<ChannelRight> = listOf()
): Serializable {
    companion object
}
