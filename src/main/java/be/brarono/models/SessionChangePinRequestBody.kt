/*
 * Request body holding a PIN type plus the old and new PIN codes, which Moshi maps to same-named
 * JSON keys.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SessionChangePinRequestBody(
    @Json(name = "type") val type: PinType,
    @Json(name = "oldPincode") val oldPincode: String,
    @Json(name = "newPincode") val newPincode: String
    ): Serializable {
    companion object
}
