/*
 * Reads and writes ClientDebugEvent as a JSON object through Moshi. fromJson matches each key by
 * its position in the options table and hands the value to an adapter taken from the Moshi
 * instance; unknown keys are skipped. After the object closes, it builds the event and fails if
 * timestamp, level or line was absent. toJson writes all five keys in a fixed order, and it passes
 * thread and module to their adapter even when they are null.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.Instant

class ClientDebugEventJsonAdapter(moshi: Moshi) : JsonAdapter<ClientDebugEvent>() {
  /**
   * The order here must match the when branches in fromJson: selectName returns 0 for timestamp
   * through 4 for line, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("timestamp",
      "level",
      "thread",
      "module",
      "line")

  private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java,
      emptySet(), "timestamp")

  private val clientDebugLevelAdapter: JsonAdapter<ClientDebugLevel> =
      moshi.adapter(ClientDebugLevel::class.java, emptySet(), "level")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "thread")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "line")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(")
      append("ClientDebugEvent")
      append(')')
    }

  override fun fromJson(reader: JsonReader): ClientDebugEvent = reader.run {
    var timestamp: Instant? = null
    var level: ClientDebugLevel? = null
    var thread: String? = null
    var module: String? = null
    var line: String? = null
    beginObject()
    while (hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once, while a key that is missing fails only in the
        // constructor call below.
        0 -> timestamp = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)
        1 -> level = clientDebugLevelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level",
            "level", reader)
        // For thread and module, a JSON null and a missing key both leave the value null, with no
        // error.
        2 -> thread = nullableStringAdapter.fromJson(reader)
        3 -> module = nullableStringAdapter.fromJson(reader)
        4 -> line = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("line", "line",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    endObject()
    // If a key appears more than once, its last value wins, because each branch simply overwrites
    // the local.
    ClientDebugEvent(
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        level = level ?: throw Util.missingProperty("level", "level", reader),
        thread = thread,
        module = module,
        line = line ?: throw Util.missingProperty("line", "line", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ClientDebugEvent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("timestamp")
      instantAdapter.toJson(writer, value_.timestamp)
      name("level")
      clientDebugLevelAdapter.toJson(writer, value_.level)
      name("thread")
      nullableStringAdapter.toJson(writer, value_.thread)
      name("module")
      nullableStringAdapter.toJson(writer, value_.module)
      name("line")
      stringAdapter.toJson(writer, value_.line)
      endObject()
    }
  }
}
