/*
 * Reads and writes DeviceCommandActionUpdateRecording as a JSON object whose three keys each hold
 * a list of strings. One list adapter decodes every key; presence flags record which keys
 * appeared, and only those are copied onto a new instance after the object closes. toJson writes
 * all three names in a fixed order through the same adapter.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class DeviceCommandActionUpdateRecordingJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeviceCommandActionUpdateRecording>() {
  /**
   * Index in this list equals the when branch in fromJson: 0 program, 1 season, 2 series.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("programSubscriptions",
      "seasonSubscriptions", "seriesSubscriptions")

  /**
   * Shared by all three keys; the "programSubscriptions" argument only names a property for the
   * lookup.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "programSubscriptions")

  public override fun toString(): String =
      buildString(56) {
    append("GeneratedJsonAdapter(").append("DeviceCommandActionUpdateRecording").append(')') }

  public override fun fromJson(reader: JsonReader): DeviceCommandActionUpdateRecording? {
    var programSubscriptions: List<String>? = null
    var seasonSubscriptions: List<String>? = null
    var seriesSubscriptions: List<String>? = null
    // Example: {"seasonSubscriptions":[]} sets only seasonSubscriptions_set, so the result gets an
    // empty season list while the other two stay null.
    var programSubscriptions_set = false
    var seasonSubscriptions_set = false
    var seriesSubscriptions_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          programSubscriptions = nullableListOfStringAdapter.fromJson(reader)
          programSubscriptions_set = true
        }
        1 -> {
          seasonSubscriptions = nullableListOfStringAdapter.fromJson(reader)
          seasonSubscriptions_set = true
        }
        2 -> {
          seriesSubscriptions = nullableListOfStringAdapter.fromJson(reader)
          seriesSubscriptions_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped with their values, so additions to the payload do not break
          // the read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Assignments happen only after the whole object is read, and only for keys that were present.
    val result = DeviceCommandActionUpdateRecording()
    if (programSubscriptions_set) {
      result.programSubscriptions = programSubscriptions
    }
    if (seasonSubscriptions_set) {
      result.seasonSubscriptions = seasonSubscriptions
    }
    if (seriesSubscriptions_set) {
      result.seriesSubscriptions = seriesSubscriptions
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: DeviceCommandActionUpdateRecording?) {
    // Null input is rejected; wrap with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("programSubscriptions")
    nullableListOfStringAdapter.toJson(writer, value_.programSubscriptions)
    writer.name("seasonSubscriptions")
    nullableListOfStringAdapter.toJson(writer, value_.seasonSubscriptions)
    writer.name("seriesSubscriptions")
    nullableListOfStringAdapter.toJson(writer, value_.seriesSubscriptions)
    writer.endObject()
  }
}
