/*
 * Converts SwipeActionResponse to and from a JSON object whose only known key is id. The string
 * adapter comes from the Moshi instance at construction. Reading skips any other key and fails if
 * id is null or missing. Writing rejects a null value rather than emitting JSON null.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SwipeActionResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SwipeActionResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * The capacity 41 is the exact length of GeneratedJsonAdapter(SwipeActionResponse): 21 + 19 + 1
   * characters.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("SwipeActionResponse").append(')') }

  override fun fromJson(reader: JsonReader): SwipeActionResponse {
    reader.beginObject()
    var id: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing id is detected only after endObject, so the reader has already consumed the whole
    // object.
    return SwipeActionResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SwipeActionResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
