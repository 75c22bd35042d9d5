/*
 * Reads and writes ProposedProductImages as a JSON object whose three keys all go through one
 * nullable string adapter. Every field is nullable and has no default, so fromJson needs no
 * presence checks or bit mask. Absent keys stay null, and unknown keys are skipped.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ProposedProductImagesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProposedProductImages>() {
  private val options: JsonReader.Options = JsonReader.Options.of("poster", "icon", "logo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "poster")

  /**
   * The capacity 43 matches the result: 21 prefix characters, 21 for the class name and one
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ProposedProductImages").append(')')
  }

  public override fun fromJson(reader: JsonReader): ProposedProductImages {
    var poster: String? = null
    var icon: String? = null
    var logo: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key appears twice, the later value replaces the earlier one. An explicit JSON null
        // is stored as null rather than rejected.
        0 -> poster = nullableStringAdapter.fromJson(reader)
        1 -> icon = nullableStringAdapter.fromJson(reader)
        2 -> logo = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProposedProductImages(
        poster = poster,
        icon = icon,
        logo = logo
    )
  }

  /**
   * Always writes all three names, in the order poster, icon, logo. A null object as a whole is
   * rejected here and must be wrapped with nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value_: ProposedProductImages?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("poster")
    nullableStringAdapter.toJson(writer, value_.poster)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("logo")
    nullableStringAdapter.toJson(writer, value_.logo)
  writer.endObject()
  }
}
