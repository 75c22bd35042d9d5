/*
 * Converts a SearchElementList to and from a JSON object with the keys "type" and "elements",
 * handing each value to a child adapter obtained from Moshi. Reading walks the object key by key
 * and keeps the last value seen for each key. The model is built only after the closing brace, so
 * both keys must appear and neither may be null.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SearchElementListJsonAdapter(moshi: Moshi) : JsonAdapter<SearchElementList>() {
    /**
     * Keys are matched by position: index 0 is "type" and 1 is "elements", which the branches in
     * fromJson depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "elements")
    private val searchTypeAdapter: JsonAdapter<SearchType> =
        moshi.adapter(SearchType::class.java, emptySet(), "type")
    private val ribbonContainerAdapter: JsonAdapter<RibbonContainer> =
        moshi.adapter(RibbonContainer::class.java, emptySet(), "elements")

    /**
     * The number only sizes the builder; the string is always
     * "GeneratedJsonAdapter(SearchElementList)".
     */
    override fun toString(): String = buildString(
            41 + "GeneratedJsonAdapter".length + "SearchElementList".length
    ) {
        append("GeneratedJsonAdapter").append('(').append("SearchElementList").append(')')
    }

    override fun fromJson(reader: JsonReader): SearchElementList {
        reader.beginObject()
        var type: SearchType? = null
        var elements: RibbonContainer? = null
        while (reader.hasNext()) {
            // Any key not in options yields -1, and that key and its whole value are skipped, so
            // unknown fields are ignored.
            when (reader.selectName(options)) {
                0 -> {
                    val typeFrom = searchTypeAdapter.fromJson(reader)
                    if (typeFrom == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    } else {
                        type = typeFrom
                    }
                }
                1 -> {
                    val elementsFrom = ribbonContainerAdapter.fromJson(reader)
                    if (elementsFrom == null) {
                        throw Util.unexpectedNull("elements", "elements",
                            reader)
                    } else {
                        elements = elementsFrom
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // A key absent from the object leaves its local null, and the missingProperty error then
        // names that key.
        return SearchElementList(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            elements = elements ?: throw Util.missingProperty("elements", "elements", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SearchElementList?) {
        // Null is refused rather than written as JSON null; the nullSafe wrapper named in the
        // message handles nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("type")
        searchTypeAdapter.toJson(writer, value.type)
        writer.name("elements")
        ribbonContainerAdapter.toJson(writer, value.elements)
        writer.endObject()
    }
}
