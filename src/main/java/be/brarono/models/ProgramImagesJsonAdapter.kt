/*
 * Reads and writes ProgramImages as a JSON object with poster and detail keys, using a single
 * nullable-string adapter from Moshi for both fields.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProgramImagesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProgramImages>() {
  private val options: JsonReader.Options = JsonReader.Options.of("poster", "detail")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "poster")

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("ProgramImages").append(')')
  }

  override fun fromJson(reader: JsonReader): ProgramImages {
    var poster: String? = null
    var detail: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indices follow the order in options: poster is 0 and detail is 1, and an unmatched name
      // gives -1.
      when (reader.selectName(this.options)) {
        0 -> poster = this.nullableStringAdapter.fromJson(reader)
        1 -> detail = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Skipping both the name and the value keeps the reader positioned at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Neither field is required, so {} yields both values as null, and a repeated key, such as two
    // poster entries, keeps the last one read.
    return ProgramImages(
        poster = poster,
        detail = detail
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProgramImages?) {
    // A null instance is rejected here; wrapping the adapter with nullSafe() handles nulls before
    // this point is reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("poster")
    this.nullableStringAdapter.toJson(writer, value_.poster)
    writer.name("detail")
    this.nullableStringAdapter.toJson(writer, value_.detail)
    writer.endObject()
  }
}
