/*
 * Converts ClientEventCategory to and from a JSON object with two string fields, type and subType,
 * using Moshi. Reading matches each name against a fixed options table. It rejects a JSON null for
 * either field, skips unknown names, and fails if either field is absent. Writing always emits
 * both fields in that order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClientEventCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<ClientEventCategory>() {

    /**
     * The order of these names sets the selectName results below: 0 means type and 1 means
     * subType.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "subType")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): ClientEventCategory {
        reader.beginObject()
        var type: String? = null
        var subType: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> subType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("subType", "subType", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent fields are checked only after endObject, so the fields may come in any order. A
        // repeated name overwrites the value read earlier.
        return ClientEventCategory(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            subType = subType ?: throw Util.missingProperty("subType", "subType", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ClientEventCategory?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("subType")
        stringAdapter.toJson(writer, value_.subType)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ClientEventCategory)"
}
