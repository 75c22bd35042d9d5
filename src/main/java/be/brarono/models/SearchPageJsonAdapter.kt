/*
 * Reads and writes a SearchPage as a JSON object holding "properties" and "rows" lists, using a
 * Moshi list adapter for each element type. Both keys are optional on input. A bit mask records
 * which keys were present, and when either is missing the model is built through a reflective
 * defaults constructor, so the data class's empty-list default fills the gap.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchPageJsonAdapter(moshi: Moshi) : JsonAdapter<SearchPage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("properties", "rows")
    private val listOfCmsPagePropertyAdapter: JsonAdapter<List<CmsPageProperty>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CmsPageProperty::class.java),
                emptySet(),
            "properties")
    private val listOfSearchRowAdapter: JsonAdapter<List<SearchRow>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, SearchRow::class.java),
                emptySet(),
            "rows")

    override fun toString(): String = buildString(
        26 + "GeneratedJsonAdapter".length + "SearchPage".length
    ) {
        append("GeneratedJsonAdapter").append('(').append("SearchPage").append(')')
    }

    override fun fromJson(reader: JsonReader): SearchPage {
        var properties: List<CmsPageProperty>? = null
        var rows: List<SearchRow>? = null
        // All bits start set; finding "properties" clears bit 0 and finding "rows" clears bit 1.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val propertiesFrom = listOfCmsPagePropertyAdapter.fromJson(reader)
                    if (propertiesFrom == null) {
                        throw Util.unexpectedNull("properties", "properties", reader)
                    } else {
                        properties = propertiesFrom
                        mask0 = mask0 and 1.inv()
                    }
                }
                1 -> {
                    val rowsFrom = listOfSearchRowAdapter.fromJson(reader)
                    if (rowsFrom == null) {
                        throw Util.unexpectedNull("rows", "rows", reader)
                    } else {
                        rows = rowsFrom
                        mask0 = mask0 and 2.inv()
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // -4 means both bits were cleared, so both values are known and the plain constructor is
        // used. Example: with only "rows" present the mask is -1 and not 2, which is -3, so the
        // other path runs.
        if (mask0 == -4) {
            return SearchPage(
                properties = properties!!,
                rows = rows!!
            )
        } else {
            // The synthetic constructor takes both lists, the mask and a null marker; each bit
            // still set makes it use that parameter's default, so a null passed for a missing list
            // is not kept.
            @Suppress("UNCHECKED_CAST")
            return localConstructor().newInstance(properties, rows, mask0, null)
        }
    }

    /**
     * Holds the constructor once found; volatile so a value stored by one thread is seen by
     * others.
     */
    @Volatile
    private var constructorRef: Constructor<SearchPage>? = null

    override fun toJson(writer: JsonWriter, value: SearchPage?) {
        // Null is refused; both lists are always written, even when empty.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("properties")
        listOfCmsPagePropertyAdapter.toJson(writer, value.properties)
        writer.name("rows")
        listOfSearchRowAdapter.toJson(writer, value.rows)
        writer.endObject()
    }

    /**
     * Returns the cached constructor, or finds the one taking two lists, an int mask and the
     * marker type, and stores it for later calls.
     */
    private fun localConstructor(): Constructor<SearchPage> {
        @Suppress("UNCHECKED_CAST")
        var constructorRef = constructorRef
        if (constructorRef != null) return constructorRef
        return SearchPage::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
            Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    }
}
