/*
 * Converts Series objects to and from JSON objects with the keys id, adult and title using Moshi.
 * Reading matches each key against a fixed option list and hands each value to an adapter for its
 * type. Afterwards it builds a Series from the id and applies adult and title only when the JSON
 * supplied them. Writing emits all three keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SeriesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Series>() {
    /**
     * The position of each name is the index that selectName returns, so the order must match the
     * when cases in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id",
                    "adult",
                    "title")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java,
                    emptySet(),
                    "id")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType,
                    emptySet(),
                    "adult")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java,
                    emptySet(),
                    "title")

    override fun toString(): String {
        return java.lang.StringBuilder(28)
                .append("GeneratedJsonAdapter(")
                .append("Series")
                .append(')')
                .toString()
    }

    override fun fromJson(reader: JsonReader): Series {
        reader.beginObject()
        var id: String? = null
        var adult: Boolean? = null
        var title: String? = null
        // A separate flag is needed because title may be null, so title alone cannot tell an
        // explicit JSON null from a missing key.
        var title_set = false
        while (reader.hasNext()) {
            val selected: Int = reader.selectName(options)
            when (selected) {
                -1 -> {
                    // Keys not in options give -1 and are skipped, name and value.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for id or adult is an error, not a missing value.
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id",
                                "id",
                                reader)
                1 -> adult = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("adult",
                                "adult",
                                reader)
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    title_set = true
                }
            }
        }
        reader.endObject()
        // A missing id fails only after the whole object has been read.
        return Series(id ?: throw Util.missingProperty("id",
                "id",
                reader)).apply {
                // When adult is absent, the Series keeps its own default.
                this.adult = adult ?:
                        this.adult
                if (title_set) this.title = title
            }
    }

    override fun toJson(writer: JsonWriter,
                        value_: Series?) {
        // Callers needing null support must wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("adult")
        booleanAdapter.toJson(writer, value_.adult)
        writer.name("title")
        // The nullable adapter lets a null title pass without an error.
        nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
