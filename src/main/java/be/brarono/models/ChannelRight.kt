/*
 * A stream type with optional pastHours, which defaults to null when absent.
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.io.Serializable

data class ChannelRight(
    @Json(name = "type")
    val type: StreamType,
    @Json(name = "pastHours")
    val pastHours: Int? = null
) : Serializable {
    companion object
}
