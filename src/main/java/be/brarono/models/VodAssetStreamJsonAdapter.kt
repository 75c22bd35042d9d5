/*
 * Converts VodAssetStream to and from a JSON object with Moshi. Reading matches keys against a
 * fixed option table and hands each value to a per-type adapter. It rejects explicit nulls and
 * missing keys and skips unknown keys. Writing emits all three fields in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VodAssetStreamJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VodAssetStream>() {
  /**
   * Index order here must match the when branches in fromJson: 0 is streamId, 1 is streamType and
   * 2 is resolution.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("streamId",
      "streamType",
      "resolution")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "streamId")

  private val vodAssetStreamTypeAdapter: JsonAdapter<VodAssetStreamType> =
      moshi.adapter(VodAssetStreamType::class.java, emptySet(), "streamType")

  private val resolutionTypeAdapter: JsonAdapter<ResolutionType> =
      moshi.adapter(ResolutionType::class.java, emptySet(), "resolution")

  override fun toString(): String = "GeneratedJsonAdapter(VodAssetStream)"

  override fun fromJson(reader: JsonReader): VodAssetStream {
    var streamId: String? = null
    var streamType: VodAssetStreamType? = null
    var resolution: ResolutionType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options, and a repeated key overwrites the
      // earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
          streamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId",
              "streamId", reader)
        }
        1 -> {
          streamType = vodAssetStreamTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "streamType", "streamType", reader)
        }
        2 -> {
          resolution = resolutionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "resolution", "resolution", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name leaves the reader positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any field never seen in the object ends parsing with a missing-property error, so all three
    // keys are required.
    val result = VodAssetStream(
        streamId = streamId ?: throw Util.missingProperty("streamId", "streamId", reader),
        streamType = streamType ?: throw Util.missingProperty("streamType", "streamType", reader),
        resolution = resolution ?: throw Util.missingProperty("resolution", "resolution",
        reader)
    )
    return result
  }

  override fun toJson(writer: JsonWriter, value_: VodAssetStream?): Unit {
    // Null is refused here, so callers writing nullable values need the nullSafe wrapper named in
    // the message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("streamId")
    stringAdapter.toJson(writer, value_.streamId)
    writer.name("streamType")
    vodAssetStreamTypeAdapter.toJson(writer, value_.streamType)
    writer.name("resolution")
    resolutionTypeAdapter.toJson(writer, value_.resolution)
    writer.endObject()
  }
}
