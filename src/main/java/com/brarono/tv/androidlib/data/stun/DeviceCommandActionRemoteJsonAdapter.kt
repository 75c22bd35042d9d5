/*
 * Reads and writes DeviceCommandActionRemote as a JSON object with five keys. Each name is matched
 * by its index in options, decoded through a delegate adapter and marked present; after the object
 * ends, only present fields are assigned onto a new instance, so missing keys keep their null
 * defaults. toJson writes the five names in the same order as options and hands each value to its
 * delegate.
 */
package com.brarono.tv.androidlib.data.stun

import com.brarono.tv.androidlib.data.util.Mute
import com.brarono.tv.androidlib.data.util.PlaySpeed
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class DeviceCommandActionRemoteJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeviceCommandActionRemote>() {
  /**
   * Order fixes the indices 0 to 4 used by the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mute", "playSkip", "playSpeed",
      "power", "volume")

  private val nullableMuteAdapter: JsonAdapter<Mute?> = moshi.adapter(Mute::class.java, emptySet(),
      "mute")

  /**
   * One Int adapter serves both playSkip and volume; the boxed type lets it accept JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "playSkip")

  private val nullablePlaySpeedAdapter: JsonAdapter<PlaySpeed?> =
      moshi.adapter(PlaySpeed::class.java, emptySet(), "playSpeed")

  /**
   * The boxed Boolean is requested so that a JSON null for "power" can be read; the primitive
   * adapter would reject it.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "power")

  public override fun toString(): String =
      buildString(47) {
    append("GeneratedJsonAdapter(").append("DeviceCommandActionRemote").append(')') }

  public override fun fromJson(reader: JsonReader): DeviceCommandActionRemote? {
    var mute: Mute? = null
    var playSkip: Int? = null
    var playSpeed: PlaySpeed? = null
    var power: Boolean? = null
    var volume: Int? = null
    // Example: {"volume":null} sets volume_set and assigns null, whereas omitting "volume" keeps
    // the flag false and skips the assignment.
    var mute_set = false
    var playSkip_set = false
    var playSpeed_set = false
    var power_set = false
    var volume_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          mute = nullableMuteAdapter.fromJson(reader)
          mute_set = true
        }
        1 -> {
          playSkip = nullableIntAdapter.fromJson(reader)
          playSkip_set = true
        }
        2 -> {
          playSpeed = nullablePlaySpeedAdapter.fromJson(reader)
          playSpeed_set = true
        }
        3 -> {
          power = nullableBooleanAdapter.fromJson(reader)
          power_set = true
        }
        4 -> {
          // Uses the same Int adapter as playSkip.
          volume = nullableIntAdapter.fromJson(reader)
          volume_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Names outside options are skipped along with their whole value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Built only after endObject, so a malformed object throws before any instance exists.
    val result = DeviceCommandActionRemote()
    if (mute_set) {
      result.mute = mute
    }
    if (playSkip_set) {
      result.playSkip = playSkip
    }
    if (playSpeed_set) {
      result.playSpeed = playSpeed
    }
    if (power_set) {
      result.power = power
    }
    if (volume_set) {
      result.volume = volume
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: DeviceCommandActionRemote?) {
    // Null input is rejected; wrap with nullSafe() for nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mute")
    nullableMuteAdapter.toJson(writer, value_.mute)
    writer.name("playSkip")
    nullableIntAdapter.toJson(writer, value_.playSkip)
    writer.name("playSpeed")
    nullablePlaySpeedAdapter.toJson(writer, value_.playSpeed)
    writer.name("power")
    nullableBooleanAdapter.toJson(writer, value_.power)
    writer.name("volume")
    nullableIntAdapter.toJson(writer, value_.volume)
    writer.endObject()
  }
}
