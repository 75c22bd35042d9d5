/*
 * Converts DeviceCommandActionKey objects to and from JSON objects with the keys "flags" and
 * "keyCode", handing each value to a Moshi adapter looked up once in the constructor. Reading
 * gathers values into locals and copies onto a new instance only those keys that appeared, so
 * absent keys keep the class defaults. Writing passes both values, null or not, to their
 * delegates.
 */
package com.brarono.tv.androidlib.data.stun

import com.brarono.tv.androidlib.data.util.KeyCode
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class DeviceCommandActionKeyJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeviceCommandActionKey>() {
  /**
   * Position in this list is the index selectName returns, so the when branches in fromJson depend
   * on this order; a name not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("flags", "keyCode")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "flags")

  private val nullableKeyCodeAdapter: JsonAdapter<KeyCode?> = moshi.adapter(KeyCode::class.java,
      emptySet(), "keyCode")

  public override fun toString(): String =
      buildString(44) {
    append("GeneratedJsonAdapter(").append("DeviceCommandActionKey").append(')') }

  public override fun fromJson(reader: JsonReader): DeviceCommandActionKey? {
    var flags: List<String>? = null
    var keyCode: KeyCode? = null
    // Presence is tracked apart from the value so an explicit JSON null still overwrites the
    // default, while a missing key leaves it alone.
    var flags_set = false
    var keyCode_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          flags = nullableListOfStringAdapter.fromJson(reader)
          flags_set = true
        }
        1 -> {
          keyCode = nullableKeyCodeAdapter.fromJson(reader)
          keyCode_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both name and value lets unknown keys, even with nested objects or arrays,
          // pass without failing the read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = DeviceCommandActionKey()
    if (flags_set) {
      result.flags = flags
    }
    if (keyCode_set) {
      result.keyCode = keyCode
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: DeviceCommandActionKey?) {
    if (value_ == null) {
      // Null input is rejected here; callers that need null support wrap this adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("flags")
    nullableListOfStringAdapter.toJson(writer, value_.flags)
    writer.name("keyCode")
    nullableKeyCodeAdapter.toJson(writer, value_.keyCode)
    writer.endObject()
  }
}
