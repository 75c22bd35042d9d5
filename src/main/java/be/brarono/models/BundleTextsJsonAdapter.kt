/*
 * Reads and writes BundleTexts as a JSON object through Moshi. In fromJson, a JSON null or an
 * absent key for title is an error, while description may be null or absent. toJson writes title,
 * then description.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class BundleTextsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BundleTexts>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
    "title",
    "description",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(),
    "title",
  )

  /**
   * This uses the same String type as stringAdapter. The only difference in use is that reads
   * through it are not checked for null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
    String::class.java,
    emptySet(),
    "description",
  )

  /**
   * The capacity of 33 is 21 characters of prefix, 11 for "BundleTexts" and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(")
    append("BundleTexts")
    append(')')
  }

  override fun fromJson(reader: JsonReader): BundleTexts {
    var title: String? = null
    var description: String? = null

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader)
          ?: throw unexpectedNull(
            "title",
            "title",
            reader,
          )

        1 -> description = nullableStringAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Given {"description":"d"}, this throws missingProperty because title never appeared. Given
    // {"title":"t"}, it returns a BundleTexts with a null description.
    return BundleTexts(
      title = title ?: throw missingProperty(
        "title",
        "title",
        reader,
      ),
      description = description,
    )
  }

  override fun toJson(writer: JsonWriter, value: BundleTexts?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)

    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.endObject()
  }
}
