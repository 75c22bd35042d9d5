/*
 * A plain name/value string pair for JSON, both required, with keys matching the property names.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class NameValuePair(
    @Json(name = "name")
    val name: String,
    @Json(name = "value")
    val value: String
) : Serializable {
    companion object
}
