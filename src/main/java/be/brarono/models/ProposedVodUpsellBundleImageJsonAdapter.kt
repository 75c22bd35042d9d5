/*
 * Converts ProposedVodUpsellBundleImage to and from a JSON object with the keys poster and detail.
 * One nullable String adapter is fetched from Moshi at construction, and both fields share it.
 * Reading fills locals while skipping unknown keys, and builds the object only after the closing
 * brace, so either field stays null when its key is absent.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

@Suppress("unused")
class ProposedVodUpsellBundleImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProposedVodUpsellBundleImage>() {
    /**
     * Index order here drives the when branches in fromJson, where 0 is poster and 1 is detail, so
     * both must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("poster", "detail")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "poster")

    override fun toString(): String {
        // Capacity 50 fits the result exactly: 21 prefix characters, 28 for the type name and the
        // closing parenthesis.
        return buildString(50) {
            append("GeneratedJsonAdapter(").append("ProposedVodUpsellBundleImage")
            append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ProposedVodUpsellBundleImage {
        var poster: String? = null
        var detail: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> poster = nullableStringAdapter.fromJson(reader)
                1 -> detail = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ProposedVodUpsellBundleImage(
                poster = poster,
                detail = detail
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ProposedVodUpsellBundleImage?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("poster")
        nullableStringAdapter.toJson(writer, value_.poster)
        writer.name("detail")
        nullableStringAdapter.toJson(writer, value_.detail)
        writer.endObject()
    }
}
