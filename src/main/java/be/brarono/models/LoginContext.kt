/*
 * Holds login data that Moshi maps to and from a JSON object with the same seven keys. Only
 * deviceId and countryCode are non-null, and Serializable lets instances go through Java
 * serialization.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LoginContext(
    @Json(name = "userId") val userId: String?,
    @Json(name = "customerId") val customerId: String?,
    @Json(name = "profileId") val profileId: String?,
    @Json(name = "catalogId") val catalogId: String?,
    @Json(name = "deviceId") val deviceId: String,
    @Json(name = "entitlementId") val entitlementId: String?,
    @Json(name = "countryCode") val countryCode: String,
) : Serializable {
    companion object
}
