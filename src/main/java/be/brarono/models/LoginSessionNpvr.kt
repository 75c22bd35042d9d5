/*
 * Carries one npvr id string, serialisable and mapped by Moshi from the JSON key id.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LoginSessionNpvr(
        @Json(name = "id")
        val id: String
        ) : Serializable {
    companion object
}
