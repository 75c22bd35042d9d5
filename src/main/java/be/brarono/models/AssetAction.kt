/*
 * Serializable data holding an asset's type, id, call method and optional extra page, with JSON
 * names on fields and a generated Moshi adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class AssetAction(
    @field:Json(name = "type")
    val type: AssetType,
    @field:Json(name = "id")
    val id: String,
    @field:Json(name = "method")
    val method: ActionMethod,
    @field:Json(name = "extra")
    val extra: ActionExtraPage?
): Serializable {
    companion object
}
