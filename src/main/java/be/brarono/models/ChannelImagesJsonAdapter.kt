/*
 * Converts ChannelImages to and from a JSON object with Moshi, sharing one nullable String adapter
 * for all three logo fields. fromJson accepts the fields in any order and skips unknown names. It
 * never throws for a missing or null logo. toJson writes the three names in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChannelImagesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChannelImages>() {
  /**
   * Indices 0, 1 and 2 map to defaultLogo, squareLogo and posterLogo; a name not listed gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("defaultLogo", "squareLogo",
      "posterLogo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "defaultLogo")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ChannelImages").append(')')
  }

  override fun fromJson(reader: JsonReader): ChannelImages {
    reader.beginObject()
    var defaultLogo: String? = null
    var squareLogo: String? = null
    var posterLogo: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated key overwrites the earlier value, so the last occurrence wins.
          defaultLogo = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          squareLogo = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          posterLogo = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys keep their initial null, so {} yields ChannelImages(null, null, null).
    return ChannelImages(
        defaultLogo = defaultLogo,
        squareLogo = squareLogo,
        posterLogo = posterLogo
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChannelImages?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("defaultLogo")
    nullableStringAdapter.toJson(writer, value_.defaultLogo)
    writer.name("squareLogo")
    nullableStringAdapter.toJson(writer, value_.squareLogo)
    writer.name("posterLogo")
    nullableStringAdapter.toJson(writer, value_.posterLogo)
    writer.endObject()
  }
}
