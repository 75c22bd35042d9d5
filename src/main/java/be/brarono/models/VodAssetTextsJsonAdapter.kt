/*
 * Reads and writes VodAssetTexts as a JSON object with Moshi. Keys are matched by their position
 * in an option table, and unknown keys are skipped. Only title is required and non-null. The other
 * three fields accept null or absence and are passed to the writer even when null.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VodAssetTextsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VodAssetTexts>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "originalTitle",
      "shortDescription",
      "longDescription")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * One nullable adapter serves all three optional strings, so an explicit JSON null simply stays
   * null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "originalTitle")

  override fun toString(): String = "GeneratedJsonAdapter(VodAssetTexts)"

  override fun fromJson(reader: JsonReader): VodAssetTexts {
    var title: String? = null
    var originalTitle: String? = null
    var shortDescription: String? = null
    var longDescription: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Title rejects an explicit null here, and if the key never appears, parsing fails later
        // at construction.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> originalTitle = nullableStringAdapter.fromJson(reader)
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
    // Optional fields left unset stay null, so {"title":"A"} yields originalTitle,
    // shortDescription and longDescription all null.
    val result = VodAssetTexts(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        originalTitle = originalTitle,
        shortDescription = shortDescription,
        longDescription = longDescription
    )
    return result
  }

  override fun toJson(writer: JsonWriter, value_: VodAssetTexts?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("originalTitle")
    // Null optional fields are passed to the adapter rather than left out, and whether a null is
    // actually written depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.originalTitle)
    writer.name("shortDescription")
    nullableStringAdapter.toJson(writer, value_.shortDescription)
    writer.name("longDescription")
    nullableStringAdapter.toJson(writer, value_.longDescription)
    writer.endObject()
  }
}
