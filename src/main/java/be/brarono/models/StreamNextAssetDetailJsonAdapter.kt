/*
 * Reads and writes StreamNextAssetDetail as a JSON object with keys assetType and assetId, handing
 * each value to the adapter Moshi supplies for its type. fromJson accepts keys in any order and
 * ignores unknown ones, while toJson always writes both keys.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StreamNextAssetDetailJsonAdapter(moshi: Moshi) : JsonAdapter<StreamNextAssetDetail>() {

  private val options: JsonReader.Options = JsonReader.Options.of("assetType", "assetId")
  private val assetTypeAdapter: JsonAdapter<AssetType> = moshi.adapter(AssetType::class.java,
      emptySet(), "assetType")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "assetId")

  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("StreamNextAssetDetail").append(')')
  }

  override fun fromJson(reader: JsonReader): StreamNextAssetDetail {
    var assetType: AssetType? = null
    var assetId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for assetType and 1 for assetId, by their order in options, and -1 for
      // anything else. For unknown keys both the name and the value are skipped, so the reader
      // stays aligned on the next key.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A present but null value throws at once, naming the field and the reader's path.
        0 -> assetType = assetTypeAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("assetType", "assetType", reader)
        1 -> assetId = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("assetId", "assetId", reader)
      }
    }
    reader.endObject()
    // Missing keys are detected only here, after the whole object is consumed, and a duplicate key
    // keeps its last value.
    return StreamNextAssetDetail(
        assetType = assetType ?: throw Util.missingProperty("assetType", "assetType", reader),
        assetId = assetId ?: throw Util.missingProperty("assetId", "assetId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: StreamNextAssetDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("assetType")
    assetTypeAdapter.toJson(writer, value_.assetType)
    writer.name("assetId")
    stringAdapter.toJson(writer, value_.assetId)
    writer.endObject()
  }
}
