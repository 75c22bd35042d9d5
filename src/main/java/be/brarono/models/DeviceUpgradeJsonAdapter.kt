/*
 * Reads and writes DeviceUpgrade as a JSON object using Moshi adapters for String, nullable String
 * and Instant. fromJson collects each known member into a local. It rejects an explicit null for a
 * required member as soon as it is read. After the object closes, it rejects any required member
 * that never appeared; only sha256Checksum may be missing or null. toJson writes all five members
 * in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.Instant

class DeviceUpgradeJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceUpgrade>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("version", "url", "sha256Checksum", "startTime", "finalTime")

  /**
   * Shared by both version and url.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "sha256Checksum")

  /**
   * Shared by startTime and finalTime.
   */
  private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(),
      "startTime")

  override fun toString(): String = "GeneratedJsonAdapter(DeviceUpgrade)"

  override fun fromJson(reader: JsonReader): DeviceUpgrade {
    var version: String? = null
    var url: String? = null
    var sha256Checksum: String? = null
    var startTime: Instant? = null
    var finalTime: Instant? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow the option order, from 0 for version through 4 for finalTime; -1 means an
      // unlisted name.
      when (reader.selectName(options)) {
        0 -> {
          // A literal null for a required member fails here, before the rest of the object is
          // read.
          version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version",
              reader)
        }
        1 -> {
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        }
        2 -> sha256Checksum = nullableStringAdapter.fromJson(reader)
        3 -> {
          startTime = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
              "startTime", reader)
        }
        4 -> {
          finalTime = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("finalTime",
              "finalTime", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required members still null here were absent, so an object lacking url fails even if every
    // other member is valid.
    return DeviceUpgrade(
        version = version ?: throw Util.missingProperty("version", "version", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader),
        sha256Checksum = sha256Checksum,
        startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
        finalTime = finalTime ?: throw Util.missingProperty("finalTime", "finalTime", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: DeviceUpgrade?) {
    // The adapter itself accepts no null value; wrapping it with nullSafe handles that.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("version")
    stringAdapter.toJson(writer, value.version)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("sha256Checksum")
    nullableStringAdapter.toJson(writer, value.sha256Checksum)
    writer.name("startTime")
    instantAdapter.toJson(writer, value.startTime)
    writer.name("finalTime")
    instantAdapter.toJson(writer, value.finalTime)
    writer.endObject()
  }
}
