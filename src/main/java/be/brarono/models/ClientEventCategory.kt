/*
 * Pairs a required type and subType string that describe an event category, mapped to JSON by
 * Moshi.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ClientEventCategory(
    @Json(name = "type") val type: String,
    @Json(name = "subType") val subType: String
) : Serializable
