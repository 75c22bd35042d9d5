/*
 * Maps JSON objects to SeriesImages and back through Moshi, where both "poster" and "detail" are
 * optional strings. One nullable String adapter serves both fields, so a null or missing value is
 * kept as null instead of throwing, and toJson writes both names.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SeriesImagesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SeriesImages>() {

  /**
   * selectName returns 0 for "poster", 1 for "detail" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("poster", "detail")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
      String::class.java,
      emptySet(),
      "poster"
  )

  override fun toString(): String = "GeneratedJsonAdapter(SeriesImages)"

  @Suppress("DuplicatedCode")
  override fun fromJson(reader: JsonReader): SeriesImages {
    reader.beginObject()
    var poster: String? = null
    var detail: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> poster = nullableStringAdapter.fromJson(reader)
        1 -> detail = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are skipped whole, name then value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys absent from the input leave their field null, e.g. {"poster":"p"} yields detail = null.
    return SeriesImages(
        poster = poster,
        detail = detail
    )
  }

  @Suppress("DuplicatedCode")
  override fun toJson(writer: JsonWriter, value_: SeriesImages?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("poster")
    nullableStringAdapter.toJson(writer, value_.poster)
    writer.name("detail")
    nullableStringAdapter.toJson(writer, value_.detail)
    writer.endObject()
  }
}
