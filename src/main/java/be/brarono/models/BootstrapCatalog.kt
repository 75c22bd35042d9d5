/*
 * Catalog entry with id, name and avatar; all are non-null strings read from keys of the same
 * name.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BootstrapCatalog(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "avatar")
    val avatar: String
) : Serializable {
    companion object
}
