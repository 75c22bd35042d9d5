/*
 * Reads and writes StreamStartResponse as a JSON object through Moshi. Keys are matched by index
 * into options, and each value is read by a per-type adapter. sid, keepalive and lifetime are
 * rejected when null or absent, unknown keys are skipped, and toJson names all four keys in order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class StreamStartResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StreamStartResponse>() {
  /**
   * Branch numbers in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sid", "keepalive", "lifetime", "asset")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sid")

  /**
   * Reads through the JSON number as an int, so values outside the Int range fail; keepalive and
   * lifetime share it.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "keepalive")

  private val nullableStreamAssetResponseAdapter: JsonAdapter<StreamAssetResponse?> =
      moshi.adapter(StreamAssetResponse::class.java, emptySet(), "asset")

  override fun toString(): String = "GeneratedJsonAdapter(StreamStartResponse)"

  override fun fromJson(reader: JsonReader): StreamStartResponse {
    var sid: String? = null
    // Boxed so that null can mean the key has not been seen yet.
    var keepalive: Int? = null
    var lifetime: Int? = null
    var asset: StreamAssetResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sid", "sid", reader)
        1 -> keepalive = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keepalive", "keepalive",
            reader)

        // Same null check as keepalive: an explicit null fails at once, while an absent key fails
        // at construction.
        2 -> lifetime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lifetime", "lifetime", reader)
        3 -> asset = nullableStreamAssetResponseAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"sid":"x","keepalive":30} passes the loop and then throws missingProperty for
    // lifetime here.
    return StreamStartResponse(
        sid = sid ?: throw Util.missingProperty("sid", "sid", reader),
        keepalive = keepalive ?: throw Util.missingProperty("keepalive", "keepalive", reader),
        lifetime = lifetime ?: throw Util.missingProperty("lifetime", "lifetime", reader),
        asset = asset
    )
  }

  override fun toJson(writer: JsonWriter, value_: StreamStartResponse?) {
    // A top-level null is rejected here instead of being written.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sid")
    stringAdapter.toJson(writer, value_.sid)
    writer.name("keepalive")
    intAdapter.toJson(writer, value_.keepalive)
    writer.name("lifetime")
    intAdapter.toJson(writer, value_.lifetime)
    writer.name("asset")
    nullableStreamAssetResponseAdapter.toJson(writer, value_.asset)
    writer.endObject()
  }
}
