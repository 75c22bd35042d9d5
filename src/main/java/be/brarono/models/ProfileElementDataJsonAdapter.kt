/*
 * Converts ProfileElementData to and from a JSON object with the keys name, avatar and catalog.
 * Reading stores each known key in a local and skips any other key. It builds the object only
 * after the closing brace, so the order of keys in the input does not matter. Writing emits all
 * three keys in a fixed order and passes avatar to the writer even when it is null.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProfileElementDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProfileElementData>() {
  /**
   * The index order here matches the when branches in fromJson: 0 is name, 1 is avatar and 2 is
   * catalog.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "avatar", "catalog")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  /**
   * This has the same String type as stringAdapter but accepts null, and only avatar uses it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "avatar")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ProfileElementData").append(')') }

  override fun fromJson(reader: JsonReader): ProfileElementData {
    var name: String? = null
    var avatar: String? = null
    var catalog: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for name fails right away, while a missing name key fails later,
        // when the object is built.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // A null avatar is kept as null rather than rejected.
        1 -> avatar = nullableStringAdapter.fromJson(reader)
        2 -> catalog = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalog",
            "catalog", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing name or catalog throws here, while a missing avatar stays null.
    return ProfileElementData(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        avatar = avatar,
        catalog = catalog ?: throw Util.missingProperty("catalog", "catalog", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProfileElementData?) {
    // Null input is rejected, so callers must wrap the adapter with nullSafe() to write a null
    // value.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.name("catalog")
    stringAdapter.toJson(writer, value_.catalog)
    writer.endObject()
  }
}
