/*
 * Converts BootstrapCatalog to and from JSON with Moshi, treating id, name and avatar as required
 * non-null strings. Reading skips unknown keys, keeps the last value of a repeated key, and checks
 * for missing keys only after the object is closed. Writing emits all three keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [BootstrapCatalog].
 */
class BootstrapCatalogJsonAdapter(moshi: Moshi) : JsonAdapter<BootstrapCatalog>() {
  /**
   * Reusable fields for reading, writing.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "name",
      "avatar"
  )

  /**
   * Adapters for type fields.
   */
  private val stringAdapter : JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Reads a JSON stream.
   */
  override fun fromJson(reader: JsonReader): BootstrapCatalog {
    var id : String? = null
    var name: String? = null
    var avatar: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
          0 -> {
              // One adapter serves all three keys; a JSON null for any of them throws rather than
              // leaving the local unset.
              id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                      "id", reader)
          }
          1 -> {
              name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                      "name", reader)
          }
          2 -> {
              avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
                      "avatar", reader)
          }
      }
    }
    reader.endObject()
    // Each absent key throws a missing-property error, checked in the order id, name, avatar, so
    // the first missing one is reported.
    return BootstrapCatalog(id ?: throw Util.missingProperty("id", "id", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        avatar ?: throw Util.missingProperty("avatar", "avatar", reader))
  }

  /**
   * Writes a JSON stream.
   */
  override fun toJson(writer: JsonWriter, value_: BootstrapCatalog?) {
    // Null values are rejected here; callers that need to write null must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    stringAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }

  override fun toString(): String {
    return StringBuilder(38)
        .append("GeneratedJsonAdapter(").append("BootstrapCatalog").append(')')
        .toString()
  }
}
