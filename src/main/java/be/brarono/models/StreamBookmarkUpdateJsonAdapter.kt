/*
 * Reads and writes StreamBookmarkUpdate as a JSON object with 'position' and 'size', using one
 * Moshi adapter for primitive long for both keys. Unknown keys are skipped, both keys are
 * required, and explicit nulls are rejected.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StreamBookmarkUpdateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StreamBookmarkUpdate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("position", "size")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType, emptySet(), "position"
    )

    /**
     * Capacity 42 matches the output: 21 prefix characters, 20 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(")
        append("StreamBookmarkUpdate")
        append(')')
    }

    override fun fromJson(reader: JsonReader): StreamBookmarkUpdate {
        // Boxed locals stay null until their key is read, which lets the missing-key checks below
        // detect absence.
        var position: Long? = null
        var size: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null fails immediately with unexpectedNull; a repeated key overwrites the
                // earlier value.
                0 -> position = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "position", "position", reader
                )
                1 -> size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "size", "size", reader
                )
            }
        }
        reader.endObject()
        // Missing keys are reported only here, after endObject. Position is checked before size,
        // so when both are absent the error names position.
        return StreamBookmarkUpdate(
            position = position ?: throw Util.missingProperty("position",
                "position", reader),
            size = size ?: throw Util.missingProperty("size", "size", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StreamBookmarkUpdate?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("position")
        longAdapter.toJson(writer, value_.position)
        writer.name("size")
        longAdapter.toJson(writer, value_.size)
        writer.endObject()
    }
}
