/*
 * Request body pairing a PIN code with its PinType, mapped by Moshi to the keys pinCode and type.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SessionPinRequestBody(
    @Json(name = "pinCode") val pinCode: String,
    @Json(name = "type") val type: PinType
): Serializable {
    companion object
}
