/*
 * Converts ChannelTexts to and from JSON objects through Moshi. Only title is required. The two
 * descriptions go through a nullable string adapter, so a missing key and an explicit null both
 * end as null. Since no field has a default value, reading calls the primary constructor directly
 * and needs no mask or reflection.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChannelTextsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChannelTexts>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "shortDescription",
      "longDescription")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "shortDescription")

  override fun toString(): String = "GeneratedJsonAdapter(ChannelTexts)"

  override fun fromJson(reader: JsonReader): ChannelTexts {
    var title: String? = null
    var shortDescription: String? = null
    var longDescription: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null title fails here; a missing title fails after the loop with a
        // missing-property error.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> shortDescription = nullableStringAdapter.fromJson(reader)
        2 -> longDescription = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return ChannelTexts(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        shortDescription = shortDescription,
        longDescription = longDescription
    )
  }

  override fun toJson(writer: JsonWriter, value: ChannelTexts?) {
    // Null values are rejected, so callers writing nullable values need the adapter's nullSafe
    // wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("shortDescription")
    // Null descriptions are still passed to the nullable adapter under their names rather than
    // left out.
    nullableStringAdapter.toJson(writer, value.shortDescription)
    writer.name("longDescription")
    nullableStringAdapter.toJson(writer, value.longDescription)
    writer.endObject()
  }
}
