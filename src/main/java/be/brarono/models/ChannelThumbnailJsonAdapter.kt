/*
 * Converts ChannelThumbnail to and from JSON objects through Moshi, reading liveImage as a string
 * and liveRefresh as an Int. Both fields are required and have no defaults, so the primary
 * constructor is called directly once the object ends.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChannelThumbnailJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChannelThumbnail>() {
  private val options: JsonReader.Options = JsonReader.Options.of("liveImage", "liveRefresh")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "liveImage")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "liveRefresh")

  override fun toString(): String = "GeneratedJsonAdapter(ChannelThumbnail)"

  override fun fromJson(reader: JsonReader): ChannelThumbnail {
    var liveImage: String? = null
    // Held as nullable so that a missing liveRefresh can be told apart from any Int value,
    // including zero.
    var liveRefresh: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null throws an unexpected-null error, while an absent key throws a
        // missing-property error at construction.
        0 -> liveImage = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("liveImage", "liveImage", reader)
        1 -> liveRefresh = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("liveRefresh", "liveRefresh", reader)
      }
    }
    reader.endObject()
    return ChannelThumbnail(
        liveImage = liveImage ?: throw Util.missingProperty("liveImage", "liveImage", reader),
        liveRefresh = liveRefresh ?: throw Util.missingProperty("liveRefresh", "liveRefresh",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ChannelThumbnail?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both names are always written, in the same order as the options list.
    writer.beginObject()
    writer.name("liveImage")
    stringAdapter.toJson(writer, value.liveImage)
    writer.name("liveRefresh")
    intAdapter.toJson(writer, value.liveRefresh)
    writer.endObject()
  }
}
