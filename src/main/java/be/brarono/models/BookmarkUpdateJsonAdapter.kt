/*
 * Converts BookmarkUpdate to and from a JSON object keyed "series", "position" and "size". Only
 * position and size are required; series may be null or missing. fromJson gathers values while
 * looping over the keys and validates them after the closing brace. toJson writes the three keys
 * in that same order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookmarkUpdateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookmarkUpdate>() {
    /**
     * Positions 0, 1 and 2 here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("series", "position", "size")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "series"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.javaPrimitiveType!!, emptySet(), "position"
    )

    /**
     * 36 = 21 + 14 + 1, the exact length of the string built here.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("BookmarkUpdate").append(')')
    }

    override fun fromJson(reader: JsonReader): BookmarkUpdate {
        var series: String? = null
        var position: Long? = null
        var size: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    series = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    position = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position", "position", reader)
                }
                2 -> {
                    size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                }
                -1 -> {
                    // Unrecognised keys, such as "extra", are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Given {"position":120,"size":900}, the result has series set to null. Leaving out size
        // would throw here instead.
        return BookmarkUpdate(
            series = series,
            position = position ?: throw Util.missingProperty("position", "position", reader),
            size = size ?: throw Util.missingProperty("size", "size", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BookmarkUpdate?) {
        // A null update throws rather than being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("series")
        nullableStringAdapter.toJson(writer, value.series)
        writer.name("position")
        longAdapter.toJson(writer, value.position)
        writer.name("size")
        longAdapter.toJson(writer, value.size)
        writer.endObject()
    }
}
