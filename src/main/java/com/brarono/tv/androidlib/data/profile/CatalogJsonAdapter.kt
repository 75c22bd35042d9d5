/*
 * Reads and writes Catalog as a JSON object with id, name, age and avatar. fromJson gathers the
 * fields in any order, ignoring unknown names, and builds the Catalog once the object ends. toJson
 * writes all four fields in a fixed order. id, name and age are required and non-null, while
 * avatar may be null or absent.
 */
package com.brarono.tv.androidlib.data.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CatalogJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Catalog>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "age", "avatar")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "age")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "avatar")

    override fun fromJson(reader: JsonReader): Catalog {
        var id: String? = null
        var name: String? = null
        var age: Int? = null
        var avatar: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes follow the options order: 0 is id, 1 is name, 2 is age, 3 is avatar, and -1
            // is any unlisted name.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> age = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("age", "age", reader)
                // Unlike the other fields, a JSON null here is accepted and stored as null.
                3 -> avatar = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required fields throw missingProperty only after the whole object is read;
        // avatar needs no check, so an object without it yields a null avatar.
        return Catalog(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                age = age ?: throw Util.missingProperty("age", "age", reader),
                avatar = avatar
        )
    }

    override fun toJson(writer: JsonWriter, value_: Catalog?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("age")
        intAdapter.toJson(writer, value_.age)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.endObject()
    }

    /**
     * 29 matches the label length: 21 characters of prefix, 7 for Catalog and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Catalog").append(')')
    }

}
