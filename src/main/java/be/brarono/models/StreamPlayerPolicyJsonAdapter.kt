/*
 * Converts StreamPlayerPolicy to and from a JSON object holding one boolean key. Reading skips
 * every other key and requires hideAudioSelection to appear with a non-null value. Writing always
 * emits that single key.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StreamPlayerPolicyJsonAdapter(moshi: Moshi) : JsonAdapter<StreamPlayerPolicy>() {
    private val options: JsonReader.Options = JsonReader.Options.of("hideAudioSelection")

    /**
     * Requested for the primitive boolean type, matching the non-nullable Boolean property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(),
        "hideAudioSelection")

    override fun toString(): String {
        return "GeneratedJsonAdapter(StreamPlayerPolicy)"
    }

    override fun fromJson(reader: JsonReader): StreamPlayerPolicy? {
        reader.beginObject()
        var hideAudioSelection: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here throws unexpectedNull instead of defaulting to false; a
                // repeated key keeps the last value.
                0 -> hideAudioSelection = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hideAudioSelection", "hideAudioSelection", reader)
            }
        }
        reader.endObject()
        // An empty object {} or one holding only unknown keys reaches this branch and throws
        // missingProperty.
        return if (hideAudioSelection == null) {
            throw Util.missingProperty("hideAudioSelection", "hideAudioSelection", reader)
        } else {
            StreamPlayerPolicy(hideAudioSelection)
        }
    }

    override fun toJson(writer: JsonWriter, value_: StreamPlayerPolicy?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hideAudioSelection")
        booleanAdapter.toJson(writer, value_.hideAudioSelection)
        writer.endObject()
    }
}
