/*
 * Wraps a single required string "value" key.
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.io.Serializable

data class PurchaseUpdate(
    @Json(name = "value")
    val value: String
) : Serializable {
    companion object
}
