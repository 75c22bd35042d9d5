/*
 * Moshi adapter between DeviceCommandActionAnalytics and a JSON object with "categories" and
 * "seconds" keys. fromJson walks the keys and passes each known value to a nested adapter built
 * from the Moshi instance at construction. It creates the object only after the closing brace.
 * toJson writes both keys through the same adapters.
 */
package com.brarono.tv.androidlib.data.stun

import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DeviceCommandActionAnalyticsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeviceCommandActionAnalytics>() {
  /**
   * selectName returns the position in this list, so 0 is "categories" and 1 is "seconds"; the
   * when branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("categories",
      "seconds")

  private val nullableListOfAnalyticsElementAdapter:
      JsonAdapter<List<AnalyticsElement>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      AnalyticsElement::class.java), emptySet(), "categories")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "seconds")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("DeviceCommandActionAnalytics").append(')') }

  override fun fromJson(reader: JsonReader): DeviceCommandActionAnalytics {
    var categories: List<AnalyticsElement>? = null
    var seconds: Int? = null
    // The flags note whether a key appeared, so an explicit JSON null is assigned while an absent
    // key leaves the property at its default.
    var categories_set = false
    var seconds_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          categories = nullableListOfAnalyticsElementAdapter.fromJson(reader)
          categories_set = true
        }
        1 -> {
          seconds = nullableIntAdapter.fromJson(reader)
          seconds_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DeviceCommandActionAnalytics().apply {
      if (categories_set) {
        this.categories = categories
      }
      if (seconds_set) {
        this.seconds = seconds
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: DeviceCommandActionAnalytics?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("categories")
    // Both keys are written even when their values are null; the writer's serializeNulls setting
    // decides whether null entries appear in the output.
    nullableListOfAnalyticsElementAdapter.toJson(writer, value_.categories)
    writer.name("seconds")
    nullableIntAdapter.toJson(writer, value_.seconds)
    writer.endObject()
  }
}
