/*
 * Holds a required catalog id and an optional device id; it is Java-serialisable and is mapped to
 * JSON keys of the same names.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PurchaseStart(
        @Json(name = "catalogId")
        val catalogId: String,
        @Json(name = "deviceId")
        val deviceId: String?
) : Serializable {
    companion object
}
