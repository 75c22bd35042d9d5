/*
 * Pairs a ribbon detail with an action method and lists of channels and resources; both lists fall
 * back to empty when their keys are absent from the JSON.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class RibbonAsset(
    @Json(name = "asset")
    val asset: RibbonDetail,
    @Json(name = "method")
    val method: ActionMethod,
    @Json(name = "channels")
    val channels: List<RibbonChannel> = emptyList(),
    @Json(name = "resources")
    val resources: List<RibbonDetail> = emptyList()
) : Serializable {
    companion object
}
