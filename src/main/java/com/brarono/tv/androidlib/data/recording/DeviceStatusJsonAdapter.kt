/*
 * Converts DeviceStatus to and from JSON with Moshi, handing each of the two nested objects to its
 * own adapter, which is fetched from the Moshi instance at construction. Reading matches keys
 * against a fixed option list and skips unknown keys. It assigns only the fields whose keys
 * appeared. Writing always emits both keys, including null values.
 */
package com.brarono.tv.androidlib.data.recording

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeviceStatusJsonAdapter(
        moshi: Moshi
) : JsonAdapter<DeviceStatus>() {
  private val options: JsonReader.Options = JsonReader.Options.of("npvr", "stb")

  private val nullableNPVRStatusAdapter: JsonAdapter<NPVRStatus?> = moshi.adapter<NPVRStatus?>(NPVRStatus::class.java, emptySet(), "npvr")

  private val nullableSTBStatusAdapter: JsonAdapter<STBStatus?> = moshi.adapter<STBStatus?>(STBStatus::class.java, emptySet(), "stb")

  override fun toString(): String =
      buildString(34) {
        append("GeneratedJsonAdapter(").append("DeviceStatus").append(')')
      }

  override fun fromJson(reader: JsonReader): DeviceStatus {
    var npvr: NPVRStatus? = null
    var stb: STBStatus? = null
    var npvr_set = false
    var stb_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options (0 for npvr, 1 for stb), or -1 when the key
      // matches neither.
      when (reader.selectName(options)) {
        0 -> {
          npvr = this.nullableNPVRStatusAdapter.fromJson(reader)
          npvr_set = true
        }
        1 -> {
          stb = this.nullableSTBStatusAdapter.fromJson(reader)
          stb_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that is present with a JSON null still sets its flag, so the field is assigned null;
    // an absent key leaves the constructor default.
    return DeviceStatus().apply {
      if (npvr_set) {
        this.npvr = npvr
      }
      if (stb_set) {
        this.stb = stb
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: DeviceStatus?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("npvr")
    this.nullableNPVRStatusAdapter.toJson(writer, value_.npvr)
    writer.name("stb")
    this.nullableSTBStatusAdapter.toJson(writer, value_.stb)
    writer.endObject()
  }
}
