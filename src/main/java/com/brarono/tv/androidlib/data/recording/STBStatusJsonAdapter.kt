/*
 * Reads and writes STBStatus JSON through Moshi, mapping the maximumSize and usedSize keys to a
 * primitive float adapter and a nullable float adapter. fromJson gathers values while walking the
 * object and skips unknown keys. It then builds an STBStatus, keeping the default maximumSize when
 * that key is absent and assigning usedSize only when its key was present. toJson always writes
 * both keys and rejects a null value.
 */
package com.brarono.tv.androidlib.data.recording

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class STBStatusJsonAdapter(moshi: Moshi) : JsonAdapter<STBStatus>() {
  private val options: JsonReader.Options = JsonReader.Options.of("maximumSize", "usedSize")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.javaPrimitiveType,
      emptySet(), "maximumSize")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter<Float?>(Float::class.javaObjectType,
      emptySet(), "usedSize")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("STBStatus").append(')') }

  override fun fromJson(reader: JsonReader): STBStatus {
    // Null here means the key was absent; the STBStatus default then applies.
    var maximumSize: Float? = null
    var usedSize: Float? = null
    // Records whether the usedSize key appeared, so an explicit null is distinguished from a
    // missing key.
    var usedSize_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for maximumSize throws instead of falling back to 0.
        0 -> maximumSize = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maximumSize",
            "maximumSize", reader)
        1 -> {
          usedSize = nullableFloatAdapter.fromJson(reader)
          usedSize_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return STBStatus().apply {
        // A missing maximumSize key keeps the 0f default from the STBStatus constructor.
        this.maximumSize = maximumSize ?: this.maximumSize
        if (usedSize_set) {
            this.usedSize = usedSize
        }
    }
  }

  override fun toJson(writer: JsonWriter, value_: STBStatus?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("maximumSize")
    floatAdapter.toJson(writer, value_.maximumSize)
    writer.name("usedSize")
    nullableFloatAdapter.toJson(writer, value_.usedSize)
    writer.endObject()
  }
}
