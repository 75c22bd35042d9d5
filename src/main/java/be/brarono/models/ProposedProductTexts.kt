/*
 * Holds a product's required title and optional description, mapped to the JSON keys title and
 * description.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProposedProductTexts(
        @Json(name = "title") val title: String,
        @Json(name = "description") val description: String?
) : Serializable {
    companion object
}
