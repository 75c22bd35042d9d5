/*
 * Immutable catalog entry that Moshi maps to a JSON object; age may be null or absent, while id,
 * name and languages are required.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Catalog(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "age") val age: Int?,
    @Json(name = "languages") val languages: List<String>
) : Serializable {
    companion object
}
