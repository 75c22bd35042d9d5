/*
 * Lists the menu properties, each with a JSON name equal to its string value, and adds encode and
 * decode helpers that convert to and from those strings.
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.util.Locale

enum class MenuProperty(val value: String) {
  @Json(name = "AUTH_REQUIRED") AUTH_REQUIRED("AUTH_REQUIRED"),
  @Json(name = "NPVR_REQUIRED") NPVR_REQUIRED("NPVR_REQUIRED"),
  @Json(name = "LOCAL_RECORDER_REQUIRED") LOCAL_RECORDER_REQUIRED("LOCAL_RECORDER_REQUIRED"),
  @Json(name = "ADULT_REQUIRED") ADULT_REQUIRED("ADULT_REQUIRED"),
  @Json(name = "FOCUS_PAST") FOCUS_PAST("FOCUS_PAST"),
  @Json(name = "FOCUS_FUTURE") FOCUS_FUTURE("FOCUS_FUTURE");

  override fun toString(): String {
    return value.toString()
  }

  companion object {
    @Suppress("unused")
    fun encode(data: Any?): String? {
      return (data as? MenuProperty)?.toString()
    }

    /**
     * Matches by identity or by a case-insensitive string comparison under Locale.ROOT, so
     * "focus_past" yields FOCUS_PAST. Null input or an unmatched string yields null.
     */
    @Suppress("unused")
    fun decode(data: Any?): MenuProperty? {
      return data?.let { d ->
        val str = d.toString().lowercase(Locale.ROOT)
        values().find {
          d === it || str == it.toString().lowercase(Locale.ROOT)
        }
      }
    }
  }
}
