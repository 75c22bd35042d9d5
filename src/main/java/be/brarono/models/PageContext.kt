/*
 * Holds a page's required URL and locale and its optional title, mapped to JSON through Moshi and
 * Java-serializable.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PageContext(
    @field:Json(name = "pageURL") val pageURL: String,
    @field:Json(name = "pageTitle") val pageTitle: String?,
    @field:Json(name = "pageLocale") val pageLocale: String
): Serializable {
    companion object
}
