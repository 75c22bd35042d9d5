/*
 * Converts LoginSessionDevice to and from a JSON object with keys id, type and entitlementId,
 * using one String adapter for both string fields and a PlatformType adapter from the supplied
 * Moshi. Reading tracks no default parameters, so it builds the object directly with the primary
 * constructor.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("FunctionName", "SpellCheckingInspection")
public class LoginSessionDeviceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LoginSessionDevice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "entitlementId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val platformTypeAdapter: JsonAdapter<PlatformType> = moshi.adapter(
      PlatformType::class.java, emptySet(), "type")

  override fun toString(): String = "GeneratedJsonAdapter(LoginSessionDevice)"

  override fun fromJson(reader: JsonReader): LoginSessionDevice {
    var id: String? = null
    var type: PlatformType? = null
    var entitlementId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow the options order; unknown keys (-1) are skipped along with their values,
      // and for a repeated key the last value wins.
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }

        1 -> {
          type = platformTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
        }

        2 -> {
          entitlementId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "entitlementId", "entitlementId", reader)
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit JSON null already failed above with unexpectedNull; a key that never appeared
    // fails here with missingProperty, checked in id, type, entitlementId order.
    return LoginSessionDevice(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        entitlementId = entitlementId ?: throw Util.missingProperty("entitlementId",
            "entitlementId", reader)
    )
  }

  /**
   * Rejects null and writes all three keys in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value_: LoginSessionDevice?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("type")
    platformTypeAdapter.toJson(writer, value_.type)
    writer.name("entitlementId")
    stringAdapter.toJson(writer, value_.entitlementId)
    writer.endObject()
  }
}
