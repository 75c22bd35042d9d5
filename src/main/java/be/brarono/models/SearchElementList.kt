/*
 * Pairs a SearchType with a RibbonContainer under the JSON keys type and elements, with a Moshi
 * adapter requested for it.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SearchElementList(
        @Json(name = "type")
        val type: SearchType,
        @Json(name = "elements")
        val elements: RibbonContainer
) : Serializable {
    companion object
}
