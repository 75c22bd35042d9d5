/*
 * Converts ReminderElement values to and from JSON objects with the keys "type", "id" and
 * "minutes", handing each value to the adapter Moshi supplies for its type. Reading accepts the
 * keys in any order, skips unknown ones, and builds the object only after the closing brace.
 * Writing emits the three keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReminderElementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReminderElement>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches
     * below depend on this order: 0 is type, 1 is id, 2 is minutes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "minutes")
    private val assetTypeAdapter: JsonAdapter<AssetType> = moshi.adapter(AssetType::class.java, emptySet(), "type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "minutes")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ReminderElement)"
    }

    override fun fromJson(reader: JsonReader): ReminderElement {
        reader.beginObject()
        var type: AssetType? = null
        var id: String? = null
        var minutes: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for type or id fails at once, while a key that is missing
                // entirely is reported only after endObject, when the object is built.
                0 -> type = assetTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // A null value and an absent key both leave minutes null, and a repeated key
                // overwrites the earlier value.
                2 -> minutes = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Both calls are needed: skipName drops the unknown key and skipValue drops
                    // its whole value, including any nested content.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ReminderElement(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            minutes = minutes
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReminderElement?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type")
        assetTypeAdapter.toJson(writer, value_.type)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("minutes")
        // A null minutes still goes through the adapter, so whether the key appears in the output
        // depends on the writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value_.minutes)
        writer.endObject()
    }
}
