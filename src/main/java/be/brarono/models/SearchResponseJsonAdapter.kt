/*
 * Reads and writes a SearchResponse as a JSON object with a "results" list of SearchElementList
 * and a "completions" list of strings. Unknown keys are skipped and explicit nulls are rejected. A
 * bit mask tracks which of the two keys appeared. When one is absent, the model comes from a
 * constructor found by reflection that applies the data class defaults.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("results", "completions")
    private val listOfSearchElementListAdapter: JsonAdapter<List<SearchElementList>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, SearchElementList::class.java),
                emptySet(),
            "results")
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
                emptySet(),
            "completions")

    override fun toString(): String = buildString(33 + "GeneratedJsonAdapter".length
    + "SearchResponse".length) {append("GeneratedJsonAdapter").append('(').append("SearchResponse").append(')')}

    override fun fromJson(reader: JsonReader): SearchResponse {
        var results: List<SearchElementList>? = null
        var completions: List<String>? = null
        // Starts with every bit set; "results" clears bit 0 and "completions" clears bit 1.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and its bit is simply cleared again.
            when (reader.selectName(options)) {
                0 -> {
                    val resultsFrom = listOfSearchElementListAdapter.fromJson(reader)
                    if (resultsFrom == null) {
                        throw Util.unexpectedNull("results", "results", reader)
                    } else {
                        results = resultsFrom
                        mask0 = mask0 and 1.inv()
                    }
                }
                1 -> {
                    val completionsFrom = listOfStringAdapter.fromJson(reader)
                    if (completionsFrom == null) {
                        throw Util.unexpectedNull("completions", "completions", reader)
                    } else {
                        completions = completionsFrom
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
        // Only -4 has both low bits cleared. Example: if only "results" arrives, the mask is -1
        // and not 1, which is -2, so completions takes its default through the reflective path.
        if (mask0 == -4) {
            return SearchResponse(
                results = results!!,
                completions = completions!!
            )
        } else {
            // The mask tells the synthetic constructor which arguments to replace with defaults;
            // the trailing null fills the marker parameter.
            @Suppress("UNCHECKED_CAST")
            return localConstructor().newInstance(results, completions, mask0, null)
        }
    }

    /**
     * The constructor is found lazily and kept here so later reads skip the reflection lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SearchResponse>? = null

    override fun toJson(writer: JsonWriter, value: SearchResponse?) {
        // A null response cannot be written; callers needing that use nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("results")
        listOfSearchElementListAdapter.toJson(writer, value.results)
        writer.name("completions")
        listOfStringAdapter.toJson(writer, value.completions)
        writer.endObject()
    }

    /**
     * A race may let two threads both perform the lookup, and each then stores a constructor for
     * the same signature.
     */
    private fun localConstructor(): Constructor<SearchResponse> {
        @Suppress("UNCHECKED_CAST")
        var constructorRef = constructorRef
        if (constructorRef != null) return constructorRef
        return SearchResponse::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
            Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    }
}
