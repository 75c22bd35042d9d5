/*
 * Converts SwipeActionRequestBody to and from a JSON object keyed initiator and play. Both field
 * adapters are fetched from the Moshi instance once, at construction. Reading accepts the keys in
 * any order, skips unknown ones and builds the object only after the closing brace. Writing emits
 * both keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SwipeActionRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SwipeActionRequestBody>() {
  /**
   * Order matters here: selectName returns 0 for initiator, 1 for play and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("initiator", "play")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "initiator")

  private val swipeActionPlayAdapter: JsonAdapter<SwipeActionPlay> =
      moshi.adapter(SwipeActionPlay::class.java, emptySet(), "play")

  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("SwipeActionRequestBody").append(')') }

  override fun fromJson(reader: JsonReader): SwipeActionRequestBody {
    reader.beginObject()
    var initiator: String? = null
    var play: SwipeActionPlay? = null
    while (reader.hasNext()) {
      // For an input with keys initiator, x and play, x gives -1 and is skipped. A repeated key
      // overwrites the earlier value, and an explicit null throws at once.
      when (reader.selectName(options)) {
        0 -> initiator = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("initiator",
            "initiator", reader)
        1 -> play = swipeActionPlayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("play",
            "play", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the input is reported here, after the whole object is consumed, unlike an
    // explicit null, which fails inside the loop.
    return SwipeActionRequestBody(
        initiator = initiator ?: throw Util.missingProperty("initiator", "initiator", reader),
        play = play ?: throw Util.missingProperty("play", "play", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SwipeActionRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("initiator")
    stringAdapter.toJson(writer, value_.initiator)
    writer.name("play")
    swipeActionPlayAdapter.toJson(writer, value_.play)
    writer.endObject()
  }
}
