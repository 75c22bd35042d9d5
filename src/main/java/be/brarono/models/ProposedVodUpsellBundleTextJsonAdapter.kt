/*
 * Converts a JSON object to and from ProposedVodUpsellBundleText, matching keys against a fixed
 * option table and passing each value to a String adapter obtained from Moshi. The title is
 * required and must not be null, while the description may be null or absent.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProposedVodUpsellBundleTextJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProposedVodUpsellBundleText>() {
    private val options_: JsonReader.Options = JsonReader.Options.of("title", "description")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")

    override fun toString(): String = "GeneratedJsonAdapter(ProposedVodUpsellBundleText)"

    /**
     * Unknown keys are skipped, and a repeated key keeps its last value. A null title throws as
     * soon as it is read, while a missing title throws only after the object has been closed.
     */
    override fun fromJson(reader: JsonReader): ProposedVodUpsellBundleText {
        var title_: String? = null
        var description_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options_)) {
                0 -> {
                    title_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                            "title", reader)
                }
                1 -> description_ = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProposedVodUpsellBundleText(
                title = title_ ?: throw Util.missingProperty("title", "title", reader),
                description = description_)
    }

    /**
     * Both names are written in a fixed order; whether a null description appears in the output
     * depends on how the writer handles nulls.
     */
    override fun toJson(writer: JsonWriter, value_: ProposedVodUpsellBundleText?) {
        if (value_ == null) {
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
