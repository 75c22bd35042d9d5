/*
 * Reads and writes AssetAction as a JSON object with the keys type, id, method and extra,
 * delegating each value to an adapter Moshi supplies for its type. fromJson collects values into
 * nullable locals, skips unknown keys, and only after the object closes checks that type, id and
 * method were present. extra may be absent or null. toJson writes all four keys in order and
 * throws on a null action.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class AssetActionJsonAdapter(moshi: Moshi) : JsonAdapter<AssetAction>() {
    private val options = JsonReader.Options.of("type", "id", "method", "extra")

    private val assetTypeAdapter: JsonAdapter<AssetType> = moshi.adapter(AssetType::class.java, emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val actionMethodAdapter: JsonAdapter<ActionMethod> = moshi.adapter(ActionMethod::class.java, emptySet(), "method")

    /**
     * extra is the only property whose adapter result is accepted as null.
     */
    private val nullableActionExtraPageAdapter: JsonAdapter<ActionExtraPage?> = moshi.adapter(ActionExtraPage::class.java, emptySet(), "extra")

    override fun toString(): String {
        return "GeneratedJsonAdapter(AssetAction)"
    }

    override fun fromJson(reader: JsonReader): AssetAction {
        reader.beginObject()
        var type: AssetType? = null
        var id: String? = null
        var method: ActionMethod? = null
        // extra starts as null, so an absent key and an explicit JSON null give the same result.
        var extra: ActionExtraPage? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type =
                    assetTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> id =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> method =
                    actionMethodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method", reader)
                // No null check here, unlike the three required keys above.
                3 -> extra =
                    nullableActionExtraPageAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Missing required keys are reported only after the whole object has been consumed. A
        // duplicate key keeps its last value.
        return AssetAction(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            method = method ?: throw Util.missingProperty("method", "method", reader),
            extra = extra
        )
    }

    /**
     * A null extra is passed to its adapter, so the "extra" key is still written.
     */
    override fun toJson(writer: JsonWriter, value_: AssetAction?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        assetTypeAdapter.toJson(writer, value_.type)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("method")
        actionMethodAdapter.toJson(writer, value_.method)
        writer.name("extra")
        nullableActionExtraPageAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }
}
