/*
 * Moshi adapter for DeviceCommandActionFactoryReset that maps the JSON key "level" to the
 * constructor property _level. Unlike the optional-field adapters, it treats a missing or null
 * level as an error rather than a default.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceCommandActionFactoryResetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeviceCommandActionFactoryReset>() {
  private val options: JsonReader.Options = JsonReader.Options.of("level")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "_level")

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("DeviceCommandActionFactoryReset").append(')') }

  override fun fromJson(reader: JsonReader): DeviceCommandActionFactoryReset {
    var __level: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws a JsonDataException through Util.unexpectedNull, so {"level":null}
          // fails while {"level":2} gives _level 2.
          __level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_level", "level",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching the end with no "level" key, as in {}, throws through Util.missingProperty, since
    // _level has no default.
    return DeviceCommandActionFactoryReset(
        _level = __level ?: throw Util.missingProperty("_level", "level", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DeviceCommandActionFactoryReset?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("level")
    intAdapter.toJson(writer, value_._level)
    writer.endObject()
  }
}
