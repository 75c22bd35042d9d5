/*
 * Converts ProgramTexts to and from a JSON object with Moshi. Reading matches each key against a
 * fixed name table, skips unknown keys, and rejects a title that is null or absent, while the
 * other three fields stay null when missing. Writing emits all four names in the same order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProgramTextsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProgramTexts>() {
  /**
   * Each name's position is the number selectName returns, so this order must match the cases in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "episodeTitle",
      "shortDescription", "longDescription")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Serves the three optional fields, so a JSON null there becomes a Kotlin null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "episodeTitle")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ProgramTexts").append(')')
    }

  override fun fromJson(reader: JsonReader): ProgramTexts {
    var title: String? = null
    var episodeTitle: String? = null
    var shortDescription: String? = null
    var longDescription: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null title fails here at once rather than at construction.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> episodeTitle = nullableStringAdapter.fromJson(reader)
        2 -> shortDescription = nullableStringAdapter.fromJson(reader)
        3 -> longDescription = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A title key that never appeared leaves the local null, so input such as {"episodeTitle":"x"}
    // throws a missing-property error here.
    return ProgramTexts(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        episodeTitle = episodeTitle,
        shortDescription = shortDescription,
        longDescription = longDescription
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProgramTexts?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("episodeTitle")
    // Null optional values are still handed to the writer, which drops the name unless it is set
    // to serialize nulls.
    nullableStringAdapter.toJson(writer, value_.episodeTitle)
    writer.name("shortDescription")
    nullableStringAdapter.toJson(writer, value_.shortDescription)
    writer.name("longDescription")
    nullableStringAdapter.toJson(writer, value_.longDescription)
    writer.endObject()
  }
}
