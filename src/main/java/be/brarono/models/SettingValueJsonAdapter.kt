/*
 * Reads and writes a SettingValue as a JSON object with the keys value and lastUpdate. fromJson
 * fills nullable locals in any key order, skips unknown keys, and builds the object after
 * endObject. toJson writes value first, then lastUpdate.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.time.Instant

@Suppress("unused")
internal class SettingValueJsonAdapter(moshi: Moshi) : JsonAdapter<SettingValue>() {
  /**
   * The indices 0 and 1 from selectName follow this order.
   */
  private val options = JsonReader.Options.of("value", "lastUpdate")

  private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "value")

  private val instantAdapter = moshi.adapter<Instant>(Instant::class.java, emptySet(), "lastUpdate")

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("SettingValue").append(')')
  }

  override fun fromJson(reader: JsonReader): SettingValue {
    var value_: String? = null
    var lastUpdate: Instant? = null

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null throws unexpectedNull at once, while an absent key throws
          // missingProperty only after the loop.
          value_ = stringAdapter.fromJson(reader) ?: throw unexpectedNull("value__", "value", reader)
        }
        1 -> {
          lastUpdate = instantAdapter.fromJson(reader) ?: throw unexpectedNull("lastUpdate",
              "lastUpdate", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys need both skips so the loop resumes at the next name.
          reader.skipValue()
        }
      }
    }

    reader.endObject()

    // A duplicate key keeps its last value; value is checked before lastUpdate.
    return SettingValue(value_ ?: throw missingProperty("value__", "value", reader),
        lastUpdate ?: throw missingProperty("lastUpdate", "lastUpdate", reader))
  }

  override fun toJson(writer: JsonWriter, value_: SettingValue?) {
    // Null input is refused; callers needing null output must wrap with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()

    writer.name("value")
    stringAdapter.toJson(writer, value_.value)

    writer.name("lastUpdate")
    instantAdapter.toJson(writer, value_.lastUpdate)

    writer.endObject()
  }
}
