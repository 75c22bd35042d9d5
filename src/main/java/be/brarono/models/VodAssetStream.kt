/*
 * Immutable stream description with an id, a stream kind and a resolution, all required, mapped to
 * JSON by a generated Moshi adapter and Java-serializable.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
@Suppress("unused")
data class VodAssetStream(
  @Json(name = "streamId") val streamId: String,
  @Json(name = "streamType") val streamType: VodAssetStreamType,
  @Json(name = "resolution") val resolution: ResolutionType
) : Serializable
