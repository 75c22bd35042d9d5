/*
 * Reads and writes ProposedProductTexts as a JSON object with a required title and an optional
 * description. fromJson scans the keys in any order and skips unknown ones. A null title throws at
 * once, and an absent title throws after the object ends. toJson writes both keys in a fixed
 * order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProposedProductTextsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProposedProductTexts>() {
    /**
     * Index 0 is title and index 1 is description, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "description")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    /**
     * The nullable adapter lets a JSON null description through, so absent and null both leave
     * description null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "description")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ProposedProductTexts").append(')')
    }

    override fun fromJson(reader: JsonReader): ProposedProductTexts {
        var title: String? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> description = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached when no title key appeared; a title key with a null value has already thrown
        // inside the loop.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        return ProposedProductTexts(
            title, description
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProposedProductTexts?) {
        if (value_ == null) {
            // Only a non-null root value can be written; use nullSafe() for nullable output.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
