/*
 * Maps SwipeActionPlay to and from a JSON object with the keys id, type, bookmark, catalogId and
 * profileId. Every field is nullable, so decoding never rejects a missing or null member. Encoding
 * writes all five names in a fixed order.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class SwipeActionPlayJsonAdapter(moshi: Moshi) : JsonAdapter<SwipeActionPlay>() {
    /**
     * The order of these names sets the indices 0 to 4 that fromJson matches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "bookmark", "catalogId", "profileId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * javaObjectType asks for the boxed Long, so the adapter can read and write null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "bookmark")

    public override fun toString(): String {
        return "GeneratedJsonAdapter(SwipeActionPlay)"
    }

    @Throws(IOException::class)
    public override fun fromJson(reader: JsonReader): SwipeActionPlay {
        reader.beginObject()
        var id: String? = null
        var type: String? = null
        var bookmark: Long? = null
        var catalogId: String? = null
        var profileId: String? = null
        // Each recognised key overwrites its local, so a repeated key keeps its last value, and a
        // key that never appears leaves its field null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> type = nullableStringAdapter.fromJson(reader)
                2 -> bookmark = nullableLongAdapter.fromJson(reader)
                3 -> catalogId = nullableStringAdapter.fromJson(reader)
                4 -> profileId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SwipeActionPlay(
            id = id,
            type = type,
            bookmark = bookmark,
            catalogId = catalogId,
            profileId = profileId,
        )
    }

    @Throws(IOException::class)
    public override fun toJson(writer: JsonWriter, value_: SwipeActionPlay?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // For a null field, the JsonWriter's serializeNulls setting decides whether the name is
        // written with null or left out.
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("bookmark")
        nullableLongAdapter.toJson(writer, value_.bookmark)
        writer.name("catalogId")
        nullableStringAdapter.toJson(writer, value_.catalogId)
        writer.name("profileId")
        nullableStringAdapter.toJson(writer, value_.profileId)
        writer.endObject()
    }
}
