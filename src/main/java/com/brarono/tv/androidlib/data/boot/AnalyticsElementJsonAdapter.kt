/*
 * Reads and writes AnalyticsElement as a JSON object with the keys anonymousType, category, id and
 * subcategories. Each value is handed to a Moshi adapter fetched once in the constructor. fromJson
 * collects the values into locals and only then builds the element, so keys missing from the JSON
 * leave the defaults from AnalyticsElement's constructor in place. toJson names all four keys in a
 * fixed order.
 */
package com.brarono.tv.androidlib.data.boot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

class AnalyticsElementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AnalyticsElement>() {
    /**
     * The index order here must match the when branches in fromJson: 0 anonymousType, 1 category,
     * 2 id, 3 subcategories.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("anonymousType", "category", "id", "subcategories")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(), "anonymousType")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "category")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(), "id")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java),
        emptySet(), "subcategories")

    override fun toString(): String {
        // The initial capacity of 38 equals the length of the finished string.
        val sb = StringBuilder(38)
        sb.append("GeneratedJsonAdapter(").append("AnalyticsElement").append(')')
        return sb.toString()
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AnalyticsElement {
        var anonymousType: Boolean? = null
        var category: String? = null
        var id: Int? = null
        var subcategories: List<String>? = null
        // These flags tell an explicit JSON null apart from a missing key. Only a key that is
        // present overwrites category or subcategories, even with null.
        var categorySet = false
        var subcategoriesSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    anonymousType = booleanAdapter.fromJson(reader)
                    // A primitive field cannot hold null, so an explicit null throws a
                    // JsonDataException that names the field and the reader path.
                    if (anonymousType == null) {
                        throw Util.unexpectedNull("anonymousType", "anonymousType", reader)
                    }
                }
                1 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    categorySet = true
                }
                2 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                3 -> {
                    subcategories = nullableListOfStringAdapter.fromJson(reader)
                    subcategoriesSet = true
                }
            }
        }
        reader.endObject()
        val result = AnalyticsElement()
        // A missing anonymousType or id falls back to the constructor default of false or 0.
        result.anonymousType = anonymousType ?: result.anonymousType
        if (categorySet) {
            result.category = category
        }
        result.id = id ?: result.id
        if (subcategoriesSet) {
            result.subcategories = subcategories
        }
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: AnalyticsElement?) {
        if (value_ == null) {
            // Null is refused here, so callers that need to write null must wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("anonymousType")
        booleanAdapter.toJson(writer, value_.anonymousType)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value_.category)
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("subcategories")
        nullableListOfStringAdapter.toJson(writer, value_.subcategories)
        writer.endObject()
    }
}
