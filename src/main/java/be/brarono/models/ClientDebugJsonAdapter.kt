/*
 * Reads and writes ClientDebug as a JSON object through Moshi, using the same key-by-position
 * matching as the event adapter. Only lines is required; the four string fields stay null when
 * absent. Each entry of lines is decoded by the adapter that Moshi supplies for ClientDebugEvent.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ClientDebugJsonAdapter(moshi: Moshi) : JsonAdapter<ClientDebug>() {
  private val options: JsonReader.Options = JsonReader.Options.of("device",
      "model",
      "serial",
      "ip",
      "lines")

  /**
   * One adapter serves all four optional string fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "device")

  /**
   * Built from a parameterized List<ClientDebugEvent> type so that Moshi can resolve the element
   * adapter; an empty JSON array gives an empty list, which still passes the required check.
   */
  private val listOfClientDebugEventAdapter: JsonAdapter<List<ClientDebugEvent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ClientDebugEvent::class.java),
      emptySet(), "lines")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(")
      append("ClientDebug")
      append(')')
    }

  override fun fromJson(reader: JsonReader): ClientDebug = reader.run {
    var device: String? = null
    var model: String? = null
    var serial: String? = null
    var ip: String? = null
    var lines: List<ClientDebugEvent>? = null
    beginObject()
    while (hasNext()) {
      when (reader.selectName(options)) {
        0 -> device = nullableStringAdapter.fromJson(reader)
        1 -> model = nullableStringAdapter.fromJson(reader)
        2 -> serial = nullableStringAdapter.fromJson(reader)
        3 -> ip = nullableStringAdapter.fromJson(reader)
        // An explicit null for lines fails here at once, whereas a missing key fails only after
        // the object ends.
        4 -> lines = listOfClientDebugEventAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "lines", "lines", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    endObject()
    ClientDebug(
        device = device,
        model = model,
        serial = serial,
        ip = ip,
        lines = lines ?: throw Util.missingProperty("lines", "lines", reader)
    )
  }

  /**
   * Keys are written in a fixed order whatever order they were read in; a null ClientDebug is
   * rejected instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ClientDebug?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("device")
      nullableStringAdapter.toJson(writer, value_.device)
      name("model")
      nullableStringAdapter.toJson(writer, value_.model)
      name("serial")
      nullableStringAdapter.toJson(writer, value_.serial)
      name("ip")
      nullableStringAdapter.toJson(writer, value_.ip)
      name("lines")
      listOfClientDebugEventAdapter.toJson(writer, value_.lines)
      endObject()
    }
  }
}
