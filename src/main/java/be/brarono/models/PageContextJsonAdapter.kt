/*
 * Converts between JSON objects and PageContext values with Moshi's streaming reader and writer.
 * fromJson matches each key against the options table, stores the value in a local, and builds
 * PageContext once the object closes. pageURL and pageLocale are required; pageTitle may be absent
 * or null. toJson writes the three keys back in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/** [JsonAdapter] for [PageContext]. */
class PageContextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PageContext>() {

    /**
     * The index of each name here must match the when branches in fromJson: 0 is pageURL, 1 is
     * pageTitle and 2 is pageLocale.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("pageURL", "pageTitle", "pageLocale")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "pageURL")

    /**
     * Both adapters are built for String, but this one is typed nullable, so a JSON null for
     * pageTitle is kept instead of rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "pageTitle")

    override fun toString(): String = "GeneratedJsonAdapter(PageContext)"

    override fun fromJson(reader: JsonReader): PageContext {
        reader.beginObject()
        var pageURL: String? = null
        var pageTitle: String? = null
        var pageLocale: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for pageURL fails right here, while a missing pageURL key
                // fails only when the object is built.
                0 -> pageURL = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "pageURL",
                    "pageURL",
                    reader
                )
                1 -> pageTitle = nullableStringAdapter.fromJson(reader)
                2 -> pageLocale = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "pageLocale",
                    "pageLocale",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects and arrays included, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key keeps its last value because each branch overwrites its local; for
        // example {"pageLocale":"nl"} with no pageURL throws missingProperty for pageURL.
        return PageContext(
            pageURL = pageURL ?: throw missingProperty("pageURL", "pageURL", reader),
            pageTitle = pageTitle,
            pageLocale = pageLocale ?: throw missingProperty(
                "pageLocale",
                "pageLocale",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: PageContext?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("pageURL")
        stringAdapter.toJson(writer, value_.pageURL)
        writer.name("pageTitle")
        // How a null pageTitle is emitted depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.pageTitle)
        writer.name("pageLocale")
        stringAdapter.toJson(writer, value_.pageLocale)
        writer.endObject()
    }

}
