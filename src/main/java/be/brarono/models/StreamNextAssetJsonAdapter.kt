/*
 * Reads and writes StreamNextAsset as a JSON object whose play and detail values are nested
 * objects, each decoded and encoded by the adapter Moshi returns for its class. Unknown keys are
 * skipped, and the output always holds both keys in the order play, then detail.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StreamNextAssetJsonAdapter(moshi: Moshi) : JsonAdapter<StreamNextAsset>() {

  private val options: JsonReader.Options = JsonReader.Options.of("play", "detail")
  private val streamNextAssetPlayAdapter: JsonAdapter<StreamNextAssetPlay> =
      moshi.adapter(StreamNextAssetPlay::class.java, emptySet(), "play")
  private val streamNextAssetDetailAdapter: JsonAdapter<StreamNextAssetDetail> =
      moshi.adapter(StreamNextAssetDetail::class.java, emptySet(), "detail")

  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("StreamNextAsset").append(')')
  }

  override fun fromJson(reader: JsonReader): StreamNextAsset {
    var play: StreamNextAssetPlay? = null
    var detail: StreamNextAssetDetail? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for play or detail throws at once, but absence is reported only after
        // endObject; play is checked first, so an object holding only detail fails on play.
        0 -> play = streamNextAssetPlayAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("play", "play", reader)
        1 -> detail = streamNextAssetDetailAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("detail", "detail", reader)
      }
    }
    reader.endObject()
    return StreamNextAsset(
        play = play ?: throw Util.missingProperty("play", "play", reader),
        detail = detail ?: throw Util.missingProperty("detail", "detail", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: StreamNextAsset?) {
    // Null input is rejected rather than written as JSON null; wrapping this adapter with nullSafe
    // allows it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("play")
    streamNextAssetPlayAdapter.toJson(writer, value_.play)
    writer.name("detail")
    streamNextAssetDetailAdapter.toJson(writer, value_.detail)
    writer.endObject()
  }
}
