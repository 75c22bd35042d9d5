/*
 * Converts DeviceStatus to and from a JSON object with two optional members, "npvr" and "stb",
 * passing each member to a nullable adapter taken from the Moshi instance at construction. Reading
 * matches names against a prebuilt option list, skips unknown names and leaves absent members
 * null. Writing always emits both names, even when their values are null.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeviceStatusJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceStatus>() {
  /**
   * The option order fixes the indexes 0 and 1 that fromJson switches on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("npvr", "stb")

  private val nullableNpvrStatusAdapter: JsonAdapter<NpvrStatus?> =
      moshi.adapter(NpvrStatus::class.java, emptySet(), "npvr")

  private val nullableStbStatusAdapter: JsonAdapter<StbStatus?> =
      moshi.adapter(StbStatus::class.java, emptySet(), "stb")

  override fun toString(): String = "GeneratedJsonAdapter(DeviceStatus)"

  override fun fromJson(reader: JsonReader): DeviceStatus {
    var npvr: NpvrStatus? = null
    var stb: StbStatus? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> npvr = nullableNpvrStatusAdapter.fromJson(reader)
        1 -> stb = nullableStbStatusAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DeviceStatus(
        npvr = npvr,
        stb = stb
    )
  }

  override fun toJson(writer: JsonWriter, value: DeviceStatus?) {
    // Only the DeviceStatus itself must be non-null; its members may be null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("npvr")
    nullableNpvrStatusAdapter.toJson(writer, value.npvr)
    writer.name("stb")
    nullableStbStatusAdapter.toJson(writer, value.stb)
    writer.endObject()
  }
}
