/*
 * Maps JSON objects to SeriesDetail and back through Moshi, with one required field, "series".
 * Decoding the nested object is delegated to the Series adapter that Moshi supplies; other keys
 * are skipped, and toJson writes only "series".
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SeriesDetailJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SeriesDetail>() {

  private val options: JsonReader.Options = JsonReader.Options.of("series")

  private val seriesAdapter: JsonAdapter<Series> = moshi.adapter(
      Series::class.java,
      emptySet(),
      "series"
  )

  override fun toString(): String = "GeneratedJsonAdapter(SeriesDetail)"

  @Suppress("DuplicatedCode")
  override fun fromJson(reader: JsonReader): SeriesDetail {
    reader.beginObject()
    var series: Series? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null under "series" throws instead of being kept.
        0 -> series = seriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "series", "series",
            reader
        )
        -1 -> {
          // Skipping both name and value keeps the reader positioned at the next entry.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "series" never appeared, building fails here with a missing-property error.
    return SeriesDetail(
        series = series ?: throw Util.missingProperty("series", "series", reader)
    )
  }

  @Suppress("DuplicatedCode")
  override fun toJson(writer: JsonWriter, value_: SeriesDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("series")
    seriesAdapter.toJson(writer, value_.series)
    writer.endObject()
  }
}
