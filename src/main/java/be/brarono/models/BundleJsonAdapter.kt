/*
 * Reads and writes Bundle as a JSON object through Moshi, and looks up one adapter per field type
 * once, at construction. fromJson collects each known key into a local, skips unknown keys, and
 * builds the Bundle only after the object closes, so required fields are checked last. toJson
 * writes all nine keys in a fixed order. The options list, the branch numbers in fromJson and the
 * names in toJson must change together.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.time.Instant

class BundleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Bundle>() {
  /**
   * selectName returns a matched key's position in this list, so this order fixes branches 0 to 8
   * in fromJson. Any key not listed here yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "bundleId",
    "text",
    "image",
    "adult",
    "minimumAge",
    "resolutions",
    "validFrom",
    "validUntil",
    "singleAssetSeriesId",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(),
    "bundleId",
  )

  private val bundleTextsAdapter: JsonAdapter<BundleTexts> = moshi.adapter(
    BundleTexts::class.java,
    emptySet(),
    "text",
  )

  private val bundleImagesAdapter: JsonAdapter<BundleImages> = moshi.adapter(
    BundleImages::class.java,
    emptySet(),
    "image",
  )

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
    Boolean::class.java,
    emptySet(),
    "adult",
  )

  /**
   * javaObjectType asks for the boxed Integer rather than the primitive int, so minimumAge can be
   * read and written as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
    Int::class.javaObjectType,
    emptySet(),
    "minimumAge",
  )

  private val nullableListOfBundleResolutionAdapter: JsonAdapter<List<BundleResolution>?> =
    moshi.adapter(
      Types.newParameterizedType(
        List::class.java,
        BundleResolution::class.java,
      ),
      emptySet(),
      "resolutions",
    )

  /**
   * validFrom and validUntil share this adapter. Moshi has no built-in adapter for java.time
   * types, so the Moshi instance passed in must supply one, or this lookup fails at construction.
   */
  private val nullableInstantAdapter: JsonAdapter<Instant?> = moshi.adapter(
    Instant::class.java,
    emptySet(),
    "validFrom",
  )

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
    String::class.java,
    emptySet(),
    "singleAssetSeriesId",
  )

  /**
   * The capacity of 28 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 6 for "Bundle" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(28) {
    append("GeneratedJsonAdapter(")
    append("Bundle")
    append(')')
  }

  override fun fromJson(reader: JsonReader): Bundle {
    // Each local stays null until its key is read, which lets the code spot missing required keys
    // after the loop. A repeated key overwrites the earlier value.
    var bundleId: String? = null
    var text: BundleTexts? = null
    var image: BundleImages? = null
    var adult: Boolean? = null
    var minimumAge: Int? = null
    var resolutions: List<BundleResolution>? = null
    var validFrom: Instant? = null
    var validUntil: Instant? = null
    var singleAssetSeriesId: String? = null

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For the four required fields, a key present with JSON null throws at once. An absent key
        // is reported later, by missingProperty.
        0 -> bundleId = stringAdapter.fromJson(reader)
          ?: throw unexpectedNull(
            "bundleId",
            "bundleId",
            reader,
          )

        1 -> text = bundleTextsAdapter.fromJson(reader)
          ?: throw unexpectedNull(
            "text",
            "text",
            reader,
          )

        2 -> image = bundleImagesAdapter.fromJson(reader)
          ?: throw unexpectedNull(
            "image",
            "image",
            reader,
          )

        3 -> adult = booleanAdapter.fromJson(reader)
          ?: throw unexpectedNull(
            "adult",
            "adult",
            reader,
          )

        // For the five optional fields, an explicit null and an absent key both end up as null in
        // the Bundle.
        4 -> minimumAge = nullableIntAdapter.fromJson(reader)
        5 -> resolutions = nullableListOfBundleResolutionAdapter.fromJson(reader)
        6 -> validFrom = nullableInstantAdapter.fromJson(reader)
        7 -> validUntil = nullableInstantAdapter.fromJson(reader)
        8 -> singleAssetSeriesId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unread, so the name is skipped first. The value is
          // then skipped whole, nested parts included, so for example "extra":[1,2] is passed
          // over.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Input holding only bundleId, text, image and adult gives a Bundle whose other five fields
    // are null. If adult is dropped, missingProperty throws here instead.
    return Bundle(
      bundleId = bundleId ?: throw missingProperty(
        "bundleId",
        "bundleId",
        reader,
      ),
      text = text ?: throw missingProperty(
        "text",
        "text",
        reader,
      ),
      image = image ?: throw missingProperty(
        "image",
        "image",
        reader,
      ),
      adult = adult ?: throw missingProperty(
        "adult",
        "adult",
        reader,
      ),
      minimumAge = minimumAge,
      resolutions = resolutions,
      validFrom = validFrom,
      validUntil = validUntil,
      singleAssetSeriesId = singleAssetSeriesId,
    )
  }

  override fun toJson(writer: JsonWriter, value: Bundle?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("bundleId")
    stringAdapter.toJson(writer, value.bundleId)

    writer.name("text")
    bundleTextsAdapter.toJson(writer, value.text)

    writer.name("image")
    bundleImagesAdapter.toJson(writer, value.image)

    writer.name("adult")
    booleanAdapter.toJson(writer, value.adult)

    // The name of each nullable field is always written. Whether a JSON null follows depends on
    // the writer's serializeNulls setting.
    writer.name("minimumAge")
    nullableIntAdapter.toJson(writer, value.minimumAge)

    writer.name("resolutions")
    nullableListOfBundleResolutionAdapter.toJson(writer, value.resolutions)

    writer.name("validFrom")
    nullableInstantAdapter.toJson(writer, value.validFrom)

    writer.name("validUntil")
    nullableInstantAdapter.toJson(writer, value.validUntil)

    writer.name("singleAssetSeriesId")
    nullableStringAdapter.toJson(writer, value.singleAssetSeriesId)
    writer.endObject()
  }
}
