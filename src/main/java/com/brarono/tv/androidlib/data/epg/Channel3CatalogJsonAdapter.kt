/*
 * Reads and writes Channel3Catalog as a JSON object with keys channelNumber and id, using nullable
 * adapters from the supplied Moshi. Reading accepts keys in any order and skips unknown ones;
 * writing emits both keys.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Channel3CatalogJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Channel3Catalog>() {
    /**
     * selectName returns a name's position in this list, so the when branches 0 and 1 must keep
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("channelNumber",
            "id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "channelNumber")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String = "GeneratedJsonAdapter(Channel3Catalog)"

    override fun fromJson(reader: JsonReader): Channel3Catalog {
        var channelNumber: Int? = null
        var id: String? = null

        // These flags record whether a key was seen, so a missing key keeps the new object's
        // default while an explicit JSON null still sets the field to null.
        var channelNumberSet: Boolean = false
        var idSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    channelNumber = nullableIntAdapter.fromJson(reader)
                    channelNumberSet = true
                }
                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Channel3Catalog().apply {
            if (channelNumberSet) {
                this.channelNumber = channelNumber
            }
            if (idSet) {
                this.id = id
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: Channel3Catalog?) {
        // This adapter cannot write a null object; wrapping it with nullSafe writes JSON null
        // instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channelNumber")
        nullableIntAdapter.toJson(writer, value_.channelNumber)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
