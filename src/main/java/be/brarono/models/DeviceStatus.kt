/*
 * Pairs optional npvr and stb statuses, each nullable, for Moshi JSON and Java serialization.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class DeviceStatus(
        @Json(name = "npvr") val npvr: NpvrStatus?,
        @Json(name = "stb") val stb: StbStatus?
):Serializable{
    companion object
}
