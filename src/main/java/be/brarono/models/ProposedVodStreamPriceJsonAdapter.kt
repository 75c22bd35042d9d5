/*
 * Converts ProposedVodStreamPrice to and from JSON objects by handing each field to a child
 * adapter that the given Moshi supplies once, at construction. Reading matches keys against a
 * fixed name table and collects the values in locals. It then builds the object through the
 * primary constructor, or, when options was absent, through the reflective default-argument
 * constructor cached in constructorRef. Writing emits all six keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProposedVodStreamPriceJsonAdapter(moshi: Moshi) : JsonAdapter<ProposedVodStreamPrice>() {

  /**
   * Order matters: selectName returns the position of a matched key in this list, so 0 is streamId
   * through 5 for price, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("streamId",
      "streamType", "resolution", "contentType", "options", "price")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "streamId")

  private val vodAssetStreamTypeAdapter: JsonAdapter<VodAssetStreamType> =
      moshi.adapter(VodAssetStreamType::class.java, emptySet(), "streamType")

  private val resolutionTypeAdapter: JsonAdapter<ResolutionType> =
      moshi.adapter(ResolutionType::class.java, emptySet(), "resolution")

  private val streamTypeAdapter: JsonAdapter<StreamType> = moshi.adapter(StreamType::class.java,
      emptySet(), "contentType")

  private val listOfProposedVodStreamOptionAdapter: JsonAdapter<List<ProposedVodStreamOption>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProposedVodStreamOption::class.java),
      emptySet(), "options")

  private val nullableProposedPriceAdapter: JsonAdapter<ProposedPrice?> =
      moshi.adapter(ProposedPrice::class.java, emptySet(), "price")

  /**
   * Filled lazily on the first read that lacks options; Volatile makes a constructor stored by one
   * thread visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<ProposedVodStreamPrice>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ProposedVodStreamPrice)"

  override fun fromJson(reader: JsonReader): ProposedVodStreamPrice {
    // Each bit marks a constructor parameter still to be defaulted. The value -1 starts with every
    // bit set, and only bit 4, for options, is ever cleared.
    var bitMask = -1
    var streamId: String? = null
    var streamType: VodAssetStreamType? = null
    var resolution: ResolutionType? = null
    var contentType: StreamType? = null
    var options_: List<ProposedVodStreamOption>? = null
    var price: ProposedPrice? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null on a non-null property throws at once, while a missing key is
        // reported after the object ends, as a missing property.
        0 -> streamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId",
            "streamId", reader)
        1 -> streamType = vodAssetStreamTypeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("streamType", "streamType", reader)
        2 -> resolution = resolutionTypeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("resolution", "resolution", reader)
        3 -> contentType = streamTypeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("contentType", "contentType", reader)
        4 -> {
          options_ = listOfProposedVodStreamOptionAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("options_", "options", reader)
          // Clearing bit 4 records that options was given: -1 and 0x10.inv() gives 0xFFFFFFEF,
          // which is -17.
          bitMask = bitMask and 0x10.inv()
        }
        5 -> {
          // Price is nullable, so an explicit null is accepted and an absent key also leaves it
          // null, with no error.
          price = nullableProposedPriceAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // -17 means options was present, so every value is known and the primary constructor can be
    // called without reflection.
    if (bitMask == -17) {
      if (streamId == null) {
        throw Util.missingProperty("streamId", "streamId", reader)
      }
      if (streamType == null) {
        throw Util.missingProperty("streamType", "streamType", reader)
      }
      if (resolution == null) {
        throw Util.missingProperty("resolution", "resolution", reader)
      }
      if (contentType == null) {
        throw Util.missingProperty("contentType", "contentType", reader)
      }
      @Suppress("UNCHECKED_CAST") // Object type
      options_ as List<ProposedVodStreamOption>

      @Suppress("UNCHECKED_CAST") // Object type
      return ProposedVodStreamPrice(
          streamId,
          streamType,
          resolution,
          contentType,
          options_,
          price
      )
    }
    // The parameter list mirrors the synthetic Kotlin constructor that fills default arguments:
    // the six properties, an int bit mask and a DefaultConstructorMarker.
    val constructor = constructorRef ?:
        ProposedVodStreamPrice::class.java.getDeclaredConstructor(
            String::class.java,
            VodAssetStreamType::class.java,
            ResolutionType::class.java,
            StreamType::class.java,
            List::class.java,
            ProposedPrice::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
    val paramsCount = 8
    val parameters = arrayOfNulls<Any>(paramsCount).apply {
      // Required properties are checked here too, since this path runs whenever options was
      // absent, whatever else is missing.
      this[0] = streamId ?: throw Util.missingProperty("streamId", "streamId", reader)
      this[1] = streamType ?: throw Util.missingProperty("streamType", "streamType", reader)
      this[2] = resolution ?: throw Util.missingProperty("resolution", "resolution", reader)
      this[3] = contentType ?: throw Util.missingProperty("contentType", "contentType", reader)
      // Null here, with bit 4 still set in bitMask, makes the constructor substitute emptyList for
      // options.
      this[4] = options_
      this[5] = price
      this[6] = bitMask
      // This is the slot for the DefaultConstructorMarker parameter, which takes null.
      this[7] = null
    }
    return constructor.newInstance(*parameters)
  }

  override fun toJson(writer: JsonWriter, value_: ProposedVodStreamPrice?) {
    // Null values are rejected, so a caller that needs null output must wrap this adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in declaration order, including an empty options list. Whether a
    // null price appears depends on the writer's null-serialization setting.
    writer.beginObject()
    writer.name("streamId")
    stringAdapter.toJson(writer, value_.streamId)
    writer.name("streamType")
    vodAssetStreamTypeAdapter.toJson(writer, value_.streamType)
    writer.name("resolution")
    resolutionTypeAdapter.toJson(writer, value_.resolution)
    writer.name("contentType")
    streamTypeAdapter.toJson(writer, value_.contentType)
    writer.name("options")
    listOfProposedVodStreamOptionAdapter.toJson(writer, value_.options)
    writer.name("price")
    nullableProposedPriceAdapter.toJson(writer, value_.price)
    writer.endObject()
  }
}
