/*
 * Holds the fields of a request to start a stream, each mapped to a JSON key of the same name.
 * profileId, group and packageType are required, and the other five may be null.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Moshi pairs this class with StreamStartRequestBodyJsonAdapter in the same package.
 */
@JsonClass(generateAdapter = true)
data class StreamStartRequestBody(
    @field:Json(name = "profileId")
    val profileId: String,
    @field:Json(name = "group")
    val group: StreamGroupType,
    @field:Json(name = "device")
    val device: String?,
    @field:Json(name = "deviceType")
    val deviceType: PlatformType?,
    @field:Json(name = "packageType")
    val packageType: StreamPackageType,
    @field:Json(name = "drmType")
    val drmType: StreamDrmType?,
    @field:Json(name = "asset")
    val asset: StreamAssetRequestBody?,
    @field:Json(name = "catalogId")
    val catalogId: String?
) : Serializable {
    companion object
}
