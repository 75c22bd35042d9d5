/*
 * Converts a ProposedBundleResolutionPrice to and from a JSON object with the keys resolutionId,
 * resolution, contentType and price. Each value goes through an adapter obtained once from the
 * Moshi instance given at construction, and every call reuses those adapters. fromJson reads the
 * keys in any order into local variables, then checks that the three required ones were seen
 * before it builds the object. toJson writes all four names in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ProposedBundleResolutionPriceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProposedBundleResolutionPrice>() {
  /**
   * selectName returns a key's position in this list, so the numbered branches in fromJson depend
   * on this order, and any other key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("resolutionId", "resolution",
      "contentType", "price")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "resolutionId")

  private val resolutionTypeAdapter: JsonAdapter<ResolutionType> =
      moshi.adapter(ResolutionType::class.java, emptySet(), "resolution")

  private val streamTypeAdapter: JsonAdapter<StreamType> = moshi.adapter(StreamType::class.java,
      emptySet(), "contentType")

  private val nullableProposedPriceAdapter: JsonAdapter<ProposedPrice?> =
      moshi.adapter(ProposedPrice::class.java, emptySet(), "price")

  /**
   * The capacity 51 is the exact length of the result: 21 characters of prefix, 29 for the class
   * name and one closing parenthesis.
   */
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("ProposedBundleResolutionPrice").append(')')
  }

  public override fun fromJson(reader: JsonReader): ProposedBundleResolutionPrice {
    var resolutionId: String? = null
    var resolution: ResolutionType? = null
    var contentType: StreamType? = null
    var price: ProposedPrice? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required field fails here at once, while a key that never appears is
        // caught only after the loop. If a key repeats, the last value wins.
        0 -> resolutionId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("resolutionId", "resolutionId", reader)
        1 -> resolution = resolutionTypeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("resolution", "resolution", reader)
        2 -> contentType = streamTypeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("contentType", "contentType", reader)
        // Price is optional, so an absent key leaves it null and raises no error.
        3 -> price = nullableProposedPriceAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProposedBundleResolutionPrice(
        resolutionId = resolutionId ?: throw Util.missingProperty("resolutionId", "resolutionId",
            reader),
        resolution = resolution ?: throw Util.missingProperty("resolution", "resolution", reader),
        contentType = contentType ?: throw Util.missingProperty("contentType", "contentType",
            reader),
        price = price
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProposedBundleResolutionPrice?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resolutionId")
    stringAdapter.toJson(writer, value_.resolutionId)
    writer.name("resolution")
    resolutionTypeAdapter.toJson(writer, value_.resolution)
    writer.name("contentType")
    streamTypeAdapter.toJson(writer, value_.contentType)
    writer.name("price")
    nullableProposedPriceAdapter.toJson(writer, value_.price)
  writer.endObject()
  }
}
