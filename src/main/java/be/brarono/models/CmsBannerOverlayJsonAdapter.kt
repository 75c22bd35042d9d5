/*
 * Converts a CmsBannerOverlay to and from a JSON object with three optional string keys, line1 to
 * line3. Reading puts each known key into a local variable, skips every other key, and builds the
 * overlay once the object closes. Writing emits all three keys in a fixed order, passing nulls to
 * the string adapter as they are.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CmsBannerOverlayJsonAdapter(moshi: Moshi) : JsonAdapter<be.brarono.models.CmsBannerOverlay>() {
    /**
     * Index order matters: selectName returns 0, 1 or 2 for these names, which match the branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("line1", "line2", "line3")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "line1")

    override fun toString(): String {
        return "GeneratedJsonAdapter(CmsBannerOverlay)"
    }

    override fun fromJson(reader: JsonReader): CmsBannerOverlay? {
        var line1: String? = null
        var line2: String? = null
        var line3: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> line1 = nullableStringAdapter.fromJson(reader)
                1 -> line2 = nullableStringAdapter.fromJson(reader)
                2 -> line3 = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are consumed and dropped, so extra fields in the input do not
                    // stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that is absent from the input, or given as JSON null, leaves that line null.
        return CmsBannerOverlay(line1, line2, line3)
    }

    override fun toJson(writer: JsonWriter, value_: CmsBannerOverlay?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("line1")
            nullableStringAdapter.toJson(writer, value_.line1)
            writer.name("line2")
            nullableStringAdapter.toJson(writer, value_.line2)
            writer.name("line3")
            nullableStringAdapter.toJson(writer, value_.line3)
            writer.endObject()
        }
    }
}
