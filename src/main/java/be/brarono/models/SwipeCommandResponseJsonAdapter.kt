/*
 * Converts SwipeCommandResponse to and from a JSON object keyed status and errorCode. Adapters for
 * both fields come from the Moshi instance at construction. status is required, while errorCode
 * may be absent or null and then stays null. Unknown keys are skipped.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SwipeCommandResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SwipeCommandResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "errorCode")

  private val commandStatusAdapter: JsonAdapter<CommandStatus> =
      moshi.adapter(CommandStatus::class.java, emptySet(), "status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "errorCode")

  /**
   * Capacity 42 matches the length of GeneratedJsonAdapter(SwipeCommandResponse): 21 + 20 + 1
   * characters.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("SwipeCommandResponse").append(')') }

  override fun fromJson(reader: JsonReader): SwipeCommandResponse {
    reader.beginObject()
    var status: CommandStatus? = null
    var errorCode: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> status = commandStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        // Unlike status, a JSON null here is stored as null rather than rejected, and a missing
        // key leaves the initial null.
        1 -> errorCode = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SwipeCommandResponse(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        errorCode = errorCode
    )
  }

  override fun toJson(writer: JsonWriter, value_: SwipeCommandResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    commandStatusAdapter.toJson(writer, value_.status)
    writer.name("errorCode")
    // A null errorCode is written as JSON null. Whether the pair then appears depends on the
    // writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.errorCode)
    writer.endObject()
  }
}
