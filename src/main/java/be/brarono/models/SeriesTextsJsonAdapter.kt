/*
 * Converts SeriesTexts to and from a JSON object with the keys title, shortDescription and
 * longDescription. fromJson collects the keys in any order into local holders and builds the
 * object only after the closing brace. It ignores unknown keys. toJson always writes the three
 * keys in a fixed order. title must be present and non-null, while either description may be null
 * or absent.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SeriesTextsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SeriesTexts>() {
    /**
     * selectName returns 0, 1 or 2 by position in this list, or -1 for any other key, so the when
     * branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "shortDescription",
            "longDescription")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    /**
     * Same String type as stringAdapter, but typed nullable so a JSON null for a description is
     * kept as null instead of raising an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "shortDescription")

    /**
     * Capacity 33 is the exact length of the result: 21 characters of prefix, 11 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("SeriesTexts").append(')')
    }

    override fun fromJson(reader: JsonReader): SeriesTexts {
        var title: String? = null
        var shortDescription: String? = null
        var longDescription: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null title fails here at once, while an absent title is only
                // detected after the loop.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                // A null and a missing description both end as null; if a key repeats, the last
                // value wins.
                1 -> shortDescription = nullableStringAdapter.fromJson(reader)
                2 -> longDescription = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested arrays or objects, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so an enclosing adapter continues after this object.
        reader.endObject()
        // For example, {"shortDescription":"x"} gets this far and then fails because title was
        // never set.
        return SeriesTexts(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            shortDescription = shortDescription,
            longDescription = longDescription
            )
    }

    override fun toJson(writer: JsonWriter, value_: SeriesTexts?) {
        // Adapters wrapped with nullSafe() never pass null here, so a null at this point is
        // rejected.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("shortDescription")
        nullableStringAdapter.toJson(writer, value_.shortDescription)
        writer.name("longDescription")
        nullableStringAdapter.toJson(writer, value_.longDescription)
        writer.endObject()
    }
}
