/*
 * Analytics category with its subcategory names; a missing subcategories key yields an empty list.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LoginSessionAnalytics(
    @Json(name = "category") val category: String,
    @Json(name = "subcategories") val subcategories: List<String> = emptyList()
) : Serializable
