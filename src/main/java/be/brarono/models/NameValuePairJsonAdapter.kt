/*
 * Converts between JSON objects with keys name and value and NameValuePair instances, reading and
 * writing both fields through one shared String adapter. Both keys are required. An explicit null
 * throws unexpectedNull while reading, and an absent key throws missingProperty after the object
 * ends. Unknown keys are skipped, and there is no default constructor path.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NameValuePairJsonAdapter(moshi: Moshi) : JsonAdapter<NameValuePair>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun toString(): String {
    return buildString(capacity = 35) {
      append("GeneratedJsonAdapter(").append("NameValuePair").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): NameValuePair? {
    var name: String? = null
    var value_: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        1 -> {
          value_ = stringAdapter.fromJson(reader)
          if (value_ == null) {
            // The error reports the property as "value__" and the JSON key as "value".
            throw Util.unexpectedNull("value__", "value", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The presence checks run only after endObject, so a missing key is reported after the whole
    // object has been consumed.
    return NameValuePair(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        value = value_ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: NameValuePair?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("value")
    stringAdapter.toJson(writer, value.value)
    writer.endObject()
  }
}
