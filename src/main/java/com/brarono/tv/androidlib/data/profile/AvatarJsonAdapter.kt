/*
 * Reads and writes Avatar as a JSON object with the string fields id and image. fromJson collects
 * the fields in any order into locals and builds the Avatar once the object closes. toJson writes
 * both fields in a fixed order. One shared string adapter serves both fields.
 */
package com.brarono.tv.androidlib.data.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AvatarJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Avatar>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "image")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): Avatar {
        var id: String? = null
        var image: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index into options, 0 for id and 1 for image, or -1 for any
            // other name, whose value is skipped so extra fields are ignored.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> image = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("image", "image", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit JSON null fails above with unexpectedNull, while an absent field fails here
        // with missingProperty; a repeated field keeps its last value.
        return Avatar(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            image = image ?: throw Util.missingProperty("image", "image", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Avatar?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("image")
        stringAdapter.toJson(writer, value_.image)
        writer.endObject()
    }

    /**
     * 28 is the length of the label built here, so the builder never grows.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Avatar").append(')')
    }

}
