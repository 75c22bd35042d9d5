/*
 * Serializable record holding a device's id, PlatformType and entitlementId, mapped to JSON keys
 * of the same names.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
public data class LoginSessionDevice(
  @Json(name = "id")
  public val id: String,
  @Json(name = "type")
  public val type: PlatformType,
  @Json(name = "entitlementId")
  public val entitlementId: String,
) : Serializable {
  public companion object
}
