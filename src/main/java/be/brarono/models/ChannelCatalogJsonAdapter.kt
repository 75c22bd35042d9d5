/*
 * Converts ChannelCatalog to and from a JSON object with Moshi. fromJson reads the fields in any
 * order into nullable locals and skips unknown names. It builds the object only after endObject,
 * once both required fields are known. toJson writes both fields in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChannelCatalogJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChannelCatalog>() {
  /**
   * selectName returns the index in this list, so 0 means catalogId and 1 means channelNumber; -1
   * marks any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("catalogId", "channelNumber")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "catalogId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "channelNumber")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ChannelCatalog").append(')')
  }

  override fun fromJson(reader: JsonReader): ChannelCatalog {
    reader.beginObject()
    var catalogId: String? = null
    var channelNumber: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null value throws here, unlike an absent key, which is reported after the loop
          // by missingProperty.
          catalogId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogId",
              "catalogId", reader)
        }
        1 -> {
          channelNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelNumber",
              "channelNumber", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"channelNumber":5} leaves catalogId null, so missingProperty throws naming
    // catalogId.
    return ChannelCatalog(
        catalogId = catalogId ?: throw Util.missingProperty("catalogId", "catalogId", reader),
        channelNumber = channelNumber ?: throw Util.missingProperty("channelNumber",
            "channelNumber", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChannelCatalog?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("catalogId")
    stringAdapter.toJson(writer, value_.catalogId)
    writer.name("channelNumber")
    intAdapter.toJson(writer, value_.channelNumber)
    writer.endObject()
  }
}
