/*
 * Reads and writes BundleResolution as a JSON object with two required keys through Moshi.
 * fromJson gathers the values into nullable locals and skips unknown keys. It builds the object
 * only after the closing brace, so a missing key is reported there. toJson writes both keys,
 * resolutionId first.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class BundleResolutionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BundleResolution>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
    "resolutionId",
    "resolution",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(),
    "resolutionId",
  )

  private val resolutionTypeAdapter: JsonAdapter<ResolutionType> = moshi.adapter(
    ResolutionType::class.java,
    emptySet(),
    "resolution",
  )

  /**
   * The capacity of 38 matches the result: 21 characters of prefix, 16 for "BundleResolution" and
   * 1 for the parenthesis.
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(")
    append("BundleResolution")
    append(')')
  }

  override fun fromJson(reader: JsonReader): BundleResolution {
    var resolutionId: String? = null
    var resolution: ResolutionType? = null

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> resolutionId = stringAdapter.fromJson(reader)
          ?: throw unexpectedNull(
            "resolutionId",
            "resolutionId",
            reader,
          )

        // The adapter Moshi supplies for ResolutionType decides how this value is parsed. A JSON
        // null throws here.
        1 -> resolution = resolutionTypeAdapter.fromJson(reader)
          ?: throw unexpectedNull(
            "resolution",
            "resolution",
            reader,
          )

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume an unmatched name, so both skips are needed to move past
          // the whole entry.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BundleResolution(
      resolutionId = resolutionId ?: throw missingProperty(
        "resolutionId",
        "resolutionId",
        reader,
      ),
      resolution = resolution ?: throw missingProperty(
        "resolution",
        "resolution",
        reader,
      ),
    )
  }

  override fun toJson(writer: JsonWriter, value: BundleResolution?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("resolutionId")
    stringAdapter.toJson(writer, value.resolutionId)

    writer.name("resolution")
    resolutionTypeAdapter.toJson(writer, value.resolution)
    writer.endObject()
  }
}
