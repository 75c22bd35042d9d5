/*
 * Reads and writes SdmcCaMessageJson with Moshi, matching the keys code, msg and type by name.
 * fromJson collects values into locals while it walks the object and builds the result only at the
 * end. A key that is absent leaves that field's class default in place.
 */
package com.brarono.tv.androidlib.util.cas

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SdmcCaMessageJsonJsonAdapter(moshi: Moshi) : JsonAdapter<SdmcCaMessageJson>() {

    /**
     * The indices 0, 1 and 2 of these names are the branches in fromJson, so reordering the names
     * sends values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "type")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "code")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "msg")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "type")

    override fun toString(): String = "GeneratedJsonAdapter(SdmcCaMessageJson)"

    override fun fromJson(reader: JsonReader): SdmcCaMessageJson {
        var code: Int? = null
        var msg: String? = null
        var type: Int? = null
        // These flags record whether a key appeared, so only keys actually read overwrite the new
        // object's fields.
        var hasCode = false
        var hasMsg = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    code = this.nullableIntAdapter.fromJson(reader)
                    hasCode = true
                }
                1 -> {
                    msg = this.nullableStringAdapter.fromJson(reader)
                    hasMsg = true
                }
                // type may not be null; a null result fails the read instead of falling back to 0.
                2 -> type = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    // For an unrecognised key, skipName and then skipValue move past both the name
                    // and its value so the reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SdmcCaMessageJson().apply {
            if (hasCode) {
                this.code = code
            }
            if (hasMsg) {
                this.msg = msg
            }
            // A missing type key keeps the field default of 0.
            this.type = type ?: this.type
        }
    }

    /**
     * Writes the three keys in the fixed order code, msg, type, and refuses a null object instead
     * of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: SdmcCaMessageJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        this.nullableIntAdapter.toJson(writer, value_.code)
        writer.name("msg")
        this.nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("type")
        this.intAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
