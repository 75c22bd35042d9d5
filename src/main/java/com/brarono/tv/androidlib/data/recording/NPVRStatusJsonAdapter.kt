/*
 * Converts NPVRStatus to and from JSON with Moshi. A primitive int adapter handles the required
 * retention days, and one nullable float adapter is shared by both hour fields. Reading walks the
 * object key by key, skips unknown keys and builds a fresh NPVRStatus afterwards, so absent keys
 * keep the class defaults. Writing always emits all three keys.
 */
package com.brarono.tv.androidlib.data.recording

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NPVRStatusJsonAdapter(
        moshi: Moshi
) : JsonAdapter<NPVRStatus>() {
  private val options: JsonReader.Options = JsonReader.Options.of("maximumDays", "maximumHours",
      "usedHours")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "maximumDays")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter<Float?>(Float::class.javaObjectType, emptySet(), "maximumHours")

  override fun toString(): String =
      buildString(32) {
        append("GeneratedJsonAdapter(").append("NPVRStatus").append(')')
      }

  override fun fromJson(reader: JsonReader): NPVRStatus {
    var maximumDays: Int? = null
    var maximumHours: Float? = null
    var usedHours: Float? = null
    var maximumHours_set = false
    var usedHours_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          maximumDays = this.intAdapter.fromJson(reader)
          // A JSON null for maximumDays throws a JsonDataException that names the field and reader
          // path, instead of being stored.
          if (maximumDays == null) {
            throw Util.unexpectedNull("maximumDays", "maximumDays", reader)
          }
        }
        1 -> {
          // Both hour keys use the nullable float adapter, so a JSON null is accepted and stored
          // as null.
          maximumHours = this.nullableFloatAdapter.fromJson(reader)
          maximumHours_set = true
        }
        2 -> {
          usedHours = this.nullableFloatAdapter.fromJson(reader)
          usedHours_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NPVRStatus().apply {
      // A missing maximumDays key leaves the default 0; the hour fields use set flags instead, so
      // an explicit null is kept.
      this.maximumDays = maximumDays ?: this.maximumDays
      if (maximumHours_set) {
        this.maximumHours = maximumHours
      }
      if (usedHours_set) {
        this.usedHours = usedHours
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: NPVRStatus?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("maximumDays")
    this.intAdapter.toJson(writer, value_.maximumDays)
    writer.name("maximumHours")
    this.nullableFloatAdapter.toJson(writer, value_.maximumHours)
    writer.name("usedHours")
    this.nullableFloatAdapter.toJson(writer, value_.usedHours)
    writer.endObject()
  }
}
