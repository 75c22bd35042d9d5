/*
 * Reads and writes DeviceCommandActionPlay as a flat JSON object with six keys. fromJson walks the
 * object once, matches each name by index against options, decodes it through one of three shared
 * delegate adapters and raises a presence flag. Only flagged fields are then copied onto a new
 * instance. toJson writes all six names in a fixed order and passes each value, null or not, to
 * its delegate.
 */
package com.brarono.tv.androidlib.data.stun

import be.brarono.models.AssetType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class DeviceCommandActionPlayJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeviceCommandActionPlay>() {
  /**
   * Indices 0 to 5 here match the when branches in fromJson; adding or reordering a name needs the
   * same change there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bookmark", "catalogId", "id",
      "initiator", "profileId", "type")

  /**
   * javaObjectType asks Moshi for the boxed Integer adapter, which accepts JSON null; the
   * primitive int adapter would reject it.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "bookmark")

  /**
   * This one String adapter also serves id, initiator and profileId; the last argument only names
   * a property for the lookup.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "catalogId")

  private val nullableAssetTypeAdapter: JsonAdapter<AssetType?> =
      moshi.adapter(AssetType::class.java, emptySet(), "type")

  public override fun toString(): String =
      buildString(45) {
    append("GeneratedJsonAdapter(").append("DeviceCommandActionPlay").append(')') }

  public override fun fromJson(reader: JsonReader): DeviceCommandActionPlay? {
    var bookmark: Int? = null
    var catalogId: String? = null
    var id: String? = null
    var initiator: String? = null
    var profileId: String? = null
    var type: AssetType? = null
    // The flags separate an absent key from one present with null: {"bookmark":null} sets the flag
    // and assigns null, while {} leaves the flag false and the default untouched.
    var bookmark_set = false
    var catalogId_set = false
    var id_set = false
    var initiator_set = false
    var profileId_set = false
    var type_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          bookmark = nullableIntAdapter.fromJson(reader)
          bookmark_set = true
        }
        1 -> {
          catalogId = nullableStringAdapter.fromJson(reader)
          catalogId_set = true
        }
        2 -> {
          id = nullableStringAdapter.fromJson(reader)
          id_set = true
        }
        3 -> {
          initiator = nullableStringAdapter.fromJson(reader)
          initiator_set = true
        }
        4 -> {
          profileId = nullableStringAdapter.fromJson(reader)
          profileId_set = true
        }
        5 -> {
          type = nullableAssetTypeAdapter.fromJson(reader)
          type_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown names are consumed together with their values, so extra keys in a play command
          // are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The instance is built with the no-argument constructor only after the whole object is read,
    // then assigned field by field.
    val result = DeviceCommandActionPlay()
    if (bookmark_set) {
      result.bookmark = bookmark
    }
    if (catalogId_set) {
      result.catalogId = catalogId
    }
    if (id_set) {
      result.id = id
    }
    if (initiator_set) {
      result.initiator = initiator
    }
    if (profileId_set) {
      result.profileId = profileId
    }
    if (type_set) {
      result.type = type
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: DeviceCommandActionPlay?) {
    // Null input is rejected; wrap with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bookmark")
    nullableIntAdapter.toJson(writer, value_.bookmark)
    writer.name("catalogId")
    nullableStringAdapter.toJson(writer, value_.catalogId)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("initiator")
    nullableStringAdapter.toJson(writer, value_.initiator)
    writer.name("profileId")
    nullableStringAdapter.toJson(writer, value_.profileId)
    writer.name("type")
    nullableAssetTypeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
