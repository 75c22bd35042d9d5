/*
 * Holds a stream id, its resolution and a list of proposed products; it is Serializable, mapped to
 * JSON by Moshi, and products defaults to an empty list.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProposedVodUpsellProduct(

        @Json(name = "streamId")
        val streamId: String,
        @Json(name = "resolution")
        val resolution: ResolutionType,
        @Json(name = "products")
        val products: List<ProposedProduct> = emptyList()
        
) : Serializable {
companion object
}
