/*
 * Moshi adapter mapping DeviceCommandActionBackendSwitch to a JSON object with a single "location"
 * key. fromJson scans the keys, hands a matching value to a nullable String adapter and ignores
 * the rest. toJson writes that key every time.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeviceCommandActionBackendSwitchJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeviceCommandActionBackendSwitch>() {
  private val options: JsonReader.Options = JsonReader.Options.of("location")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "location")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("DeviceCommandActionBackendSwitch").append(')') }

  override fun fromJson(reader: JsonReader): DeviceCommandActionBackendSwitch {
    var location: String? = null
    var location_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is "location" and -1 is any name not in options, so {"location":"x","extra":1}
      // keeps "x" and skips "extra".
      when (reader.selectName(options)) {
        0 -> {
          location = nullableStringAdapter.fromJson(reader)
          location_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DeviceCommandActionBackendSwitch().apply {
      if (location_set) {
        this.location = location
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: DeviceCommandActionBackendSwitch?) {
    // A null object is rejected here rather than written as JSON null, so callers that need null
    // output must go through nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("location")
    nullableStringAdapter.toJson(writer, value_.location)
    writer.endObject()
  }
}
