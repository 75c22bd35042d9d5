/*
 * Maps JSON objects to SeasonTexts and back through Moshi, handling one required string, "title".
 * fromJson scans the object's names, decodes "title" with the String adapter and skips every other
 * key; toJson writes only that name.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SeasonTextsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SeasonTexts>() {

  private val options: JsonReader.Options = JsonReader.Options.of("title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java,
      emptySet(),
      "title"
  )

  override fun toString(): String = "GeneratedJsonAdapter(SeasonTexts)"

  @Suppress("DuplicatedCode")
  override fun fromJson(reader: JsonReader): SeasonTexts {
    reader.beginObject()
    var title: String? = null
    while (reader.hasNext()) {
      // selectName gives 0 for "title" and -1 for any name not in options.
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "title", "title",
            reader
        )
        -1 -> {
          // Both the name and the value of an unknown key are consumed so the loop resumes at the
          // next entry.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent "title" fails here with a missing-property error; if the key repeats, the last
    // value wins.
    return SeasonTexts(
        title = title ?: throw Util.missingProperty("title", "title", reader)
    )
  }

  @Suppress("DuplicatedCode")
  override fun toJson(writer: JsonWriter, value_: SeasonTexts?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
