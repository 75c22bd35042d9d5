package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Neither field has a default, so JSON missing either one fails to parse.
 */
@JsonClass(generateAdapter = true)
data class ShopProductSubscribe(
    /**
     * Pincode van de gebruiker
     *
     */
    @Json(name = "pinCode") val pinCode: String,

    /**
     * Lijst met ID's van de af te taken producten
     *
     */
    @Json(name = "products") val products: List<String>
) : Serializable {
    companion object
}
