/*
 * Converts NpvrStatus to and from JSON. fromJson walks the object's keys, matches each one by its
 * position in options, and decodes its value with a nullable Int or Float adapter. toJson writes
 * both keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NpvrStatusJsonAdapter(moshi: Moshi) : JsonAdapter<NpvrStatus>() {
  /**
   * selectName returns an index into this list, so the 0 and 1 branches in fromJson depend on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("maximumHours", "usedHours")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "maximumHours")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter<Float?>(Float::class.javaObjectType,
      emptySet(), "usedHours")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("NpvrStatus").append(')') }

  override fun fromJson(reader: JsonReader): NpvrStatus {
    // A key that never appears leaves its field null. No missing-property check is made because
    // both properties are nullable.
    var maximumHours: Int? = null
    var usedHours: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> maximumHours = nullableIntAdapter.fromJson(reader)
        1 -> usedHours = nullableFloatAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed: skipName drops the key and skipValue drops the whole value,
          // nested or not, so the next hasNext starts at the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key repeats, the last occurrence wins, since each match overwrites the local variable.
    return NpvrStatus(
        maximumHours = maximumHours,
        usedHours = usedHours
    )
  }

  override fun toJson(writer: JsonWriter, value_: NpvrStatus?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both names are always written; whether a null value is emitted or its pair is dropped
    // depends on the writer's serializeNulls setting.
    writer.name("maximumHours")
    nullableIntAdapter.toJson(writer, value_.maximumHours)
    writer.name("usedHours")
    nullableFloatAdapter.toJson(writer, value_.usedHours)
    writer.endObject()
  }
}
