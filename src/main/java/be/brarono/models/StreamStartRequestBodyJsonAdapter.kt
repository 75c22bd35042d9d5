/*
 * Converts StreamStartRequestBody to and from a JSON object with Moshi. fromJson reads keys in any
 * order into local nullable variables, passing each value to a per-type adapter fetched once in
 * the constructor. It then builds the object, and fails if a required key is absent or null.
 * toJson names all eight keys in a fixed order; whether null optional values appear depends on the
 * writer's serializeNulls setting.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class StreamStartRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<StreamStartRequestBody>() {
  /**
   * selectName returns the index of the matching name here, or -1, so this order must match the
   * branch numbers in fromJson. Reordering it would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("profileId", "group", "device", "deviceType",
      "packageType", "drmType", "asset", "catalogId")

  /**
   * The last argument only names the property in lookup errors; this non-null adapter serves
   * profileId alone.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "profileId")

  private val streamGroupTypeAdapter: JsonAdapter<StreamGroupType> =
      moshi.adapter(StreamGroupType::class.java, emptySet(), "group")

  /**
   * Shared by device and catalogId, both optional strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "device")

  private val nullablePlatformTypeAdapter: JsonAdapter<PlatformType?> =
      moshi.adapter(PlatformType::class.java, emptySet(), "deviceType")

  private val streamPackageTypeAdapter: JsonAdapter<StreamPackageType> =
      moshi.adapter(StreamPackageType::class.java, emptySet(), "packageType")

  private val nullableStreamDrmTypeAdapter: JsonAdapter<StreamDrmType?> =
      moshi.adapter(StreamDrmType::class.java, emptySet(), "drmType")

  private val nullableStreamAssetRequestBodyAdapter: JsonAdapter<StreamAssetRequestBody?> =
      moshi.adapter(StreamAssetRequestBody::class.java, emptySet(), "asset")

  override fun toString(): String = "GeneratedJsonAdapter(StreamStartRequestBody)"

  override fun fromJson(reader: JsonReader): StreamStartRequestBody {
    // A null local means the key has not been read yet. For required fields, null after the loop
    // means the key was missing.
    var profileId: String? = null
    var group: StreamGroupType? = null
    var device: String? = null
    var deviceType: PlatformType? = null
    var packageType: StreamPackageType? = null
    var drmType: StreamDrmType? = null
    var asset: StreamAssetRequestBody? = null
    var catalogId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key fails here with unexpectedNull, while an absent
        // key fails later with missingProperty. If a key repeats, the last value wins.
        0 -> profileId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("profileId", "profileId", reader)
        1 -> group = streamGroupTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("group", "group",
            reader)

        // Optional keys accept an explicit null and simply keep it.
        2 -> device = nullableStringAdapter.fromJson(reader)
        3 -> deviceType = nullablePlatformTypeAdapter.fromJson(reader)
        4 -> packageType = streamPackageTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageType",
            "packageType", reader)

        5 -> drmType = nullableStreamDrmTypeAdapter.fromJson(reader)
        6 -> asset = nullableStreamAssetRequestBodyAdapter.fromJson(reader)
        7 -> catalogId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys have both name and value consumed so the loop stays aligned on the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object with only group and packageType passes the loop but throws
    // missingProperty for profileId here.
    return StreamStartRequestBody(
        profileId = profileId ?: throw Util.missingProperty("profileId", "profileId", reader),
        group = group ?: throw Util.missingProperty("group", "group", reader),
        device = device,
        deviceType = deviceType,
        packageType = packageType ?: throw Util.missingProperty("packageType", "packageType", reader),
        drmType = drmType,
        asset = asset,
        catalogId = catalogId
    )
  }

  override fun toJson(writer: JsonWriter, value_: StreamStartRequestBody?) {
    if (value_ == null) {
      // Only a non-null top-level value is accepted; a nullSafe() wrapper handles null before this
      // is reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("profileId")
    stringAdapter.toJson(writer, value_.profileId)
    writer.name("group")
    streamGroupTypeAdapter.toJson(writer, value_.group)
    writer.name("device")
    nullableStringAdapter.toJson(writer, value_.device)
    writer.name("deviceType")
    nullablePlatformTypeAdapter.toJson(writer, value_.deviceType)
    writer.name("packageType")
    streamPackageTypeAdapter.toJson(writer, value_.packageType)
    writer.name("drmType")
    nullableStreamDrmTypeAdapter.toJson(writer, value_.drmType)
    writer.name("asset")
    nullableStreamAssetRequestBodyAdapter.toJson(writer, value_.asset)
    writer.name("catalogId")
    nullableStringAdapter.toJson(writer, value_.catalogId)
    writer.endObject()
  }
}
