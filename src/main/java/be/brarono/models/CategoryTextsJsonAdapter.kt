/*
 * Converts CategoryTexts to and from JSON with Moshi, reading only the title key and ignoring any
 * others. fromJson collects title while scanning the object and builds the instance once the
 * object closes; toJson writes the single title field.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CategoryTextsJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryTexts>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
            "title")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            emptySet(), "title")

    override fun toString(): String {
        // Capacity 35 is the length of the appended text: 20 characters plus 15 for
        // (CategoryTexts).
        return StringBuilder(35)
                .append("GeneratedJsonAdapter(CategoryTexts)")
                .toString()
    }

    override fun fromJson(reader: JsonReader): CategoryTexts {
        reader.beginObject()

        var title: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for title throws at once; if the key repeats, the last value
                    // wins.
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "title",
                            "title",
                            reader)
                }
            }
        }
        reader.endObject()
        // An absent title is only detected after endObject, so missingProperty reports it here.
        return CategoryTexts(
                title ?: throw Util.missingProperty("title", "title", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CategoryTexts?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
