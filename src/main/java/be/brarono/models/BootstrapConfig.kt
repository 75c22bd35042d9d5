/*
 * Describes the configuration document read from JSON. It holds a required locale string and a
 * required anonymous settings object. Six lists of name/value pairs become empty lists when their
 * keys are absent. Moshi generates its adapter, and Serializable lets instances pass through Java
 * serialization.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BootstrapConfig(
    @Json(name = "locale")
    val locale: String,
    @Json(name = "globalSettings")
    val globalSettings: List<NameValuePair> = emptyList(),
    @Json(name = "appTranslations")
    val appTranslations: List<NameValuePair> = emptyList(),
    @Json(name = "genreTranslations")
    val genreTranslations: List<NameValuePair> = emptyList(),
    @Json(name = "parentalRatingTranslations")
    val parentalRatingTranslations: List<NameValuePair> = emptyList(),
    @Json(name = "legalTexts")
    val legalTexts: List<NameValuePair> = emptyList(),
    @Json(name = "externalLinks")
    val externalLinks: List<NameValuePair> = emptyList(),
    @Json(name = "anonymousConfig")
    val anonymousConfig: BootstrapAnonymousSettings
) : Serializable {
    companion object
}
