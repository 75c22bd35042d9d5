/*
 * Converts ClientEvents to and from a JSON object with the keys device, app and events, and gets
 * each field's nested Moshi adapter once in the constructor. Reading matches keys against a fixed
 * option table, keeps the last value seen for a repeated key and skips unknown keys. ClientEvents
 * is built only after the closing brace, once all three fields are known. Writing emits the three
 * names in a fixed order and rejects a null value.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * `device`: DeviceInfo
 * `app`: ApplicationInfo
 * `events`: List<ClientEventEntry>
 *
 * @see ClientEvents
 */
public class ClientEventsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ClientEvents>() {
  /**
   * The order here matters: selectName returns the index of a matched name, so 0, 1 and 2 in
   * fromJson stand for device, app and events.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("device", "app", "events")

  private val deviceInfoAdapter: JsonAdapter<DeviceInfo> = moshi.adapter(DeviceInfo::class.java,
      emptySet(), "device")

  private val applicationInfoAdapter: JsonAdapter<ApplicationInfo> =
      moshi.adapter(ApplicationInfo::class.java, emptySet(), "app")

  private val listOfClientEventEntryAdapter: JsonAdapter<List<ClientEventEntry>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ClientEventEntry::class.java),
      emptySet(), "events")

  /**
   * The capacity of 34 is the exact length: 21 for the prefix, 12 for ClientEvents and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ClientEvents").append(')') }

  public override fun fromJson(reader: JsonReader): ClientEvents {
    var device: DeviceInfo? = null
    var app: ApplicationInfo? = null
    var events: List<ClientEventEntry>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails here at once, while a key that is
        // absent fails later, in the constructor call.
        0 -> device = deviceInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device",
            "device", reader)
        1 -> app = applicationInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app",
            reader)
        2 -> events = listOfClientEventEntryAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "events", "events", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ClientEvents(
        device = device ?: throw Util.missingProperty("device", "device", reader),
        app = app ?: throw Util.missingProperty("app", "app", reader),
        events = events ?: throw Util.missingProperty("events", "events", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ClientEvents?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device")
    deviceInfoAdapter.toJson(writer, value_.device)
    writer.name("app")
    applicationInfoAdapter.toJson(writer, value_.app)
    writer.name("events")
    listOfClientEventEntryAdapter.toJson(writer, value_.events)
    writer.endObject()
  }
}
