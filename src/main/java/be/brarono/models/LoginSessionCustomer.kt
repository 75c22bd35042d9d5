/*
 * Customer part of a login session: a required id, features defaulting to an empty list, and
 * nullable login and display names.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LoginSessionCustomer(
    @Json(name = "id") val id: String,
    @Json(name = "features") val features: List<CustomerFeature> = emptyList(),
    @Json(name = "loginName") val loginName: String?,
    @Json(name = "displayName") val displayName: String?
) : Serializable
