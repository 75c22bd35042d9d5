/*
 * Groups VOD upsell bundles and single products, and each list defaults to empty when its key is
 * absent; Moshi generates the JSON adapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProposedVodUpsell(
    @Json(name = "bundles") val bundles: List<ProposedVodUpsellBundle> = emptyList(),
    @Json(name = "products") val products: List<ProposedVodUpsellProduct> = emptyList()
) : Serializable {
    companion object
}
