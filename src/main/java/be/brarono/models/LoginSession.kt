/*
 * Login session model that Moshi reads from JSON, bundling customer and device data with optional
 * npvr data and lists of stbs, analytics entries and push topics.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Each list field falls back to an empty list when its key is absent from the JSON.
 */
@JsonClass(generateAdapter = true)
data class LoginSession(
    @Json(name = "customer") val customer: LoginSessionCustomer,
    @Json(name = "device") val device: LoginSessionDevice,
    @Json(name = "stbs") val stbs: List<LoginSessionStb> = emptyList(),
    @Json(name = "npvr") val npvr: LoginSessionNpvr?,
    @Json(name = "analytics") val analytics: List<LoginSessionAnalytics> = emptyList(),
    @Json(name = "pushTopics") val pushTopics: List<String> = emptyList()
) : Serializable
