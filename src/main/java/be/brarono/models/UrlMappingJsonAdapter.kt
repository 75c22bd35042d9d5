/*
 * Converts a UrlMapping to and from a JSON object with "url" and "action" keys, handing each value
 * to an adapter taken from the Moshi instance at construction. Reading accepts the keys in any
 * order and builds the object only after the closing brace, while writing always emits url first,
 * then action.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UrlMappingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UrlMapping>() {
  /**
   * The index order here matches the when branches in fromJson: 0 is "url" and 1 is "action".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "action")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val assetActionAdapter: JsonAdapter<AssetAction> = moshi.adapter(AssetAction::class.java,
      emptySet(), "action")

  public override fun fromJson(reader: JsonReader): UrlMapping {
    var url: String? = null
    var action: AssetAction? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for names not in options; a repeated known key is read again and its
      // later value overwrites the earlier one.
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here instead of being treated like an absent key.
        0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
            reader)
        1 -> action = assetActionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
            "action", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence is checked only after endObject, so {"url":"x"} consumes the whole object and then
    // fails on the missing action.
    return UrlMapping(url ?: throw Util.missingProperty("url", "url", reader), action ?:
        throw Util.missingProperty("action", "action", reader))
  }

  public override fun toJson(writer: JsonWriter, value_: UrlMapping?) {
    // Null input is refused; callers needing nullable values must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("action")
    assetActionAdapter.toJson(writer, value_.action)
    writer.endObject()
  }

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("UrlMapping").append(')') }
}
