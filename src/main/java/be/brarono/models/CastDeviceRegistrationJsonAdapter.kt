/*
 * Converts CastDeviceRegistration to and from a JSON object for Moshi. fromJson reads each key
 * once, matches it against a fixed name table and passes the value to a per-type adapter taken
 * from the Moshi instance at construction. toJson writes the four keys in a fixed order through
 * the same adapters.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CastDeviceRegistrationJsonAdapter(moshi: Moshi) : JsonAdapter<CastDeviceRegistration>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so reordering
     * entries means renumbering the when branches.
     */
    private val options: JsonReader.Options =
    JsonReader.Options.of("id",
                          "type",
                          "identifier",
                          "name")

    /**
     * Used only for id; identifier and name go through stringAdapter followed by an explicit null
     * check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter<String?>(String::class.java, emptySet(), "id")

    private val platformTypeAdapter: JsonAdapter<PlatformType> =
    moshi.adapter(PlatformType::class.java, emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "identifier")

    override fun toString(): kotlin.String =
    buildString(44) {
      append("GeneratedJsonAdapter(").append("CastDeviceRegistration").append(')')
    }

    override fun fromJson(reader: JsonReader): CastDeviceRegistration {
      reader.beginObject() 

      var id: String? = null
      var type: PlatformType? = null
      var identifier: String? = null
      var name: String? = null

      while (reader.hasNext()) {
        // A key that appears twice overwrites the earlier value, and any key not in the table
        // yields -1.
        when (reader.selectName(options)) {
          0 -> id = nullableStringAdapter.fromJson(reader)
          1 -> {
            type = platformTypeAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("type", "type", reader)
          }
          2 -> {
            identifier = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("identifier", "identifier", reader)
          }
          3 -> {
            name = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("name", "name", reader)
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Required fields are checked twice: an explicit JSON null fails while reading, and absence
      // fails here. Example: an object with type and identifier but no name key throws
      // missingProperty for name, while one without id still builds with id = null.
      return CastDeviceRegistration(
          id = id,
          type = type ?: throw Util.missingProperty("type", "type", reader),
          identifier = identifier ?: throw Util.missingProperty("identifier", "identifier", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader)
      )
    }

    override fun toJson(writer: JsonWriter, value_: CastDeviceRegistration?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject() 
      writer.name("id")
      // A null id is handed to the nullable adapter, so whether the id key appears depends on the
      // writer's serializeNulls setting.
      nullableStringAdapter.toJson(writer, value_.id)

      writer.name("type")
      platformTypeAdapter.toJson(writer, value_.type)

      writer.name("identifier")
      stringAdapter.toJson(writer, value_.identifier)

      writer.name("name")
      stringAdapter.toJson(writer, value_.name)

      writer.endObject()
    }
  }
