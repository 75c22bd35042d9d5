/*
 * Enum of stream kinds whose JSON name equals its value. decode returns the enum itself, or the
 * constant whose text matches ignoring case, so "trailer" gives TRAILER; anything else gives null.
 */
package be.brarono.models

import com.squareup.moshi.Json

@Suppress("unused")
enum class VodAssetStreamType(val value: String) {
  @Json(name = "FULL") FULL("FULL"),
  @Json(name = "TRAILER") TRAILER("TRAILER");

  override fun toString() = value

  companion object {
    fun encode(data: Any?) = (data as? VodAssetStreamType)?.toString()

    fun decode(data: Any?): VodAssetStreamType? {
      if (data != null) {
        val test = data.toString().lowercase()

        values().forEach {
          if (data == it) return it
          if (test == it.toString().lowercase()) return it
        }
      }
      return null
    }
  }
}
