/*
 * Holds a menu id and its item tree; a missing items key defaults to empty.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Menu(
    @Json(name = "id") val id: String,
    @Json(name = "items") val items: List<MenuItem> = emptyList()
) : Serializable {
    companion object
}
