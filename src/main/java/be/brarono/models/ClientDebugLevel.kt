/*
 * Lists the debug severity levels, each carrying its JSON spelling as value, which toString
 * returns.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class ClientDebugLevel(val value: String) {
  @Json(name = "ERROR") ERROR("ERROR"),
  @Json(name = "WARNING") WARNING("WARNING"),
  @Json(name = "NOTICE") NOTICE("NOTICE"),
  @Json(name = "INFO") INFO("INFO"),
  @Json(name = "DEBUG") DEBUG("DEBUG");

  override fun toString(): String = value.toString()

  companion object {
    // Yields null for anything that is not a ClientDebugLevel.
    fun encode(data: Any?): String? = if (data is ClientDebugLevel) data.toString() else null

    // Matches either the enum instance itself or its value, ignoring case.
    fun decode(data: Any?): ClientDebugLevel? {
      if (data != null) {
        val dataStr = data.toString().lowercase()
        // Example: "warning" and "Warning" both lowercase to match WARNING; an unknown string
        // returns null.
        return values().find {
          data == it || dataStr == it.toString().lowercase()
        }
      }
      return null
    }
  }
}
