/*
 * Converts StreamAdvertisement to and from a JSON object, enforcing the model's non-null fields
 * while reading. fromJson collects each key into a nullable local, delegating to a per-type
 * adapter built once from Moshi. It fails fast on an explicit null for a required key and checks
 * for absent required keys only after endObject. toJson writes all eight keys in declaration
 * order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StreamAdvertisementJsonAdapter(moshi: Moshi) : JsonAdapter<StreamAdvertisement>() {
  /**
   * Positions 0 to 7 here must match the when branches in fromJson. Reordering one without the
   * other would route values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mid", "type", "campaignId",
      "campaignReportingId", "advertisementId", "advertisementReportingId", "skipTime", "action")
  /**
   * One non-null String adapter is shared by mid, campaignId and advertisementId. The name
   * argument only labels it for Moshi's error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mid")
  private val advertisementPlayTypeAdapter: JsonAdapter<AdvertisementPlayType> =
      moshi.adapter(AdvertisementPlayType::class.java, emptySet(), "type")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "campaignReportingId")
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "skipTime")
  private val nullableAssetActionAdapter: JsonAdapter<AssetAction?> =
      moshi.adapter(AssetAction::class.java, emptySet(), "action")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("StreamAdvertisement").append(')') }

  override fun fromJson(reader: JsonReader): StreamAdvertisement {
    // Every local starts null, even for required fields, so that after the loop a null means the
    // key never appeared.
    var mid: String? = null
    var type: AdvertisementPlayType? = null
    var campaignId: String? = null
    var campaignReportingId: String? = null
    var advertisementId: String? = null
    var advertisementReportingId: String? = null
    var skipTime: Int? = null
    var action: AssetAction? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key throws a JsonDataException from
        // Util.unexpectedNull at once, naming the JSON path, rather than waiting for the final
        // check.
        0 -> mid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mid", "mid", reader)
        1 -> type = advertisementPlayTypeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("type", "type", reader)
        2 -> campaignId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("campaignId", "campaignId", reader)
        // Optional fields simply accept whatever the nullable adapter returns. Because a later
        // duplicate overwrites an earlier one, the last occurrence of a key wins.
        3 -> campaignReportingId = nullableStringAdapter.fromJson(reader)
        4 -> advertisementId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("advertisementId", "advertisementId", reader)
        5 -> advertisementReportingId = nullableStringAdapter.fromJson(reader)
        6 -> skipTime = nullableIntAdapter.fromJson(reader)
        7 -> action = nullableAssetActionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognised keys are dropped together with their whole value, nested objects
          // included, so extra server fields do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields missing from the object throw via Util.missingProperty. For example,
    // {"mid":"x","type":…} without campaignId fails on campaignId, because mid and type are
    // checked first.
    return StreamAdvertisement(
        mid = mid ?: throw Util.missingProperty("mid", "mid", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        campaignId = campaignId ?: throw Util.missingProperty("campaignId", "campaignId", reader),
        campaignReportingId = campaignReportingId,
        advertisementId = advertisementId ?: throw Util.missingProperty("advertisementId",
            "advertisementId", reader),
        advertisementReportingId = advertisementReportingId,
        skipTime = skipTime,
        action = action
    )
  }

  override fun toJson(writer: JsonWriter, value_: StreamAdvertisement?) {
    if (value_ == null) {
      // Only a non-null root is accepted here. Callers holding a nullable value must use
      // nullSafe(), as the message says.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mid")
    stringAdapter.toJson(writer, value_.mid)
    writer.name("type")
    advertisementPlayTypeAdapter.toJson(writer, value_.type)
    writer.name("campaignId")
    stringAdapter.toJson(writer, value_.campaignId)
    writer.name("campaignReportingId")
    // Whether a null optional field appears in the output, or is omitted with its name, depends on
    // the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.campaignReportingId)
    writer.name("advertisementId")
    stringAdapter.toJson(writer, value_.advertisementId)
    writer.name("advertisementReportingId")
    nullableStringAdapter.toJson(writer, value_.advertisementReportingId)
    writer.name("skipTime")
    nullableIntAdapter.toJson(writer, value_.skipTime)
    writer.name("action")
    nullableAssetActionAdapter.toJson(writer, value_.action)
    writer.endObject()
  }
}
