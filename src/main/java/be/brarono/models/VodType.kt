/*
 * Enum of catalogue entry kinds, ASSET or SERIES, whose JSON name equals its value. decode accepts
 * the enum itself or text that matches ignoring case, and otherwise returns null.
 */
package be.brarono.models

import com.squareup.moshi.Json

@Suppress("unused")
enum class VodType(val value: String) {
  @Json(name = "ASSET") ASSET("ASSET"),
  @Json(name = "SERIES") SERIES("SERIES");

  override fun toString() = value

  companion object {
    fun encode(data: Any?) = (data as? VodType)?.toString()

    fun decode(data: Any?): VodType? {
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
