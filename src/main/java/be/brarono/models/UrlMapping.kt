/*
 * Pairs a required URL string with a required AssetAction for JSON mapping by a generated Moshi
 * adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class UrlMapping(
        @field:Json(name = "url") val url: String,
        @field:Json(name = "action") val action: AssetAction
): Serializable {
    companion object;
}
