/*
 * Holds one credit: a required role and name plus an optional character, read from and written to
 * JSON by CreditJsonAdapter.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Credit(
    @Json(name = "role")
    val role: CreditRole,

    @Json(name = "name")
    val name: String,

    @Json(name = "character")
    val character: String?,

    ) : Serializable {
    companion object
}
