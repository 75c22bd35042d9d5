/*
 * Converts ProposedVodUpsellBundleResolution to and from a JSON object with the keys resolutionId
 * and resolution. A String adapter and a ResolutionType adapter are fetched from Moshi once at
 * construction. fromJson accepts keys in any order and ignores unknown ones. It fails at once on
 * an explicit null, or after the object closes if a key was absent. toJson writes both keys in
 * fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

@Suppress("unused")
class ProposedVodUpsellBundleResolutionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProposedVodUpsellBundleResolution>() {
    /**
     * Index 0 feeds resolutionId and 1 feeds resolution in fromJson, and reordering one requires
     * reordering the other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("resolutionId", "resolution")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "resolutionId")

    private val resolutionTypeAdapter: JsonAdapter<ResolutionType> = moshi.adapter<ResolutionType>(ResolutionType::class.java, emptySet(), "resolution")

    override fun toString(): String {
        // Capacity 55: 21 prefix characters, 33 for the type name and one closing parenthesis.
        return buildString(55) {
            append("GeneratedJsonAdapter(").append("ProposedVodUpsellBundleResolution")
            append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ProposedVodUpsellBundleResolution {
        var resolutionId: String? = null
        var resolution: ResolutionType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // must be skipped before the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    resolutionId = stringAdapter.fromJson(reader)
                    if (resolutionId == null) {
                        throw Util.unexpectedNull("resolutionId", "resolutionId", reader)
                    }
                }
                1 -> {
                    resolution = resolutionTypeAdapter.fromJson(reader)
                    if (resolution == null) {
                        throw Util.unexpectedNull("resolution", "resolution", reader)
                    }
                }
            }
        }
        reader.endObject()
        // If neither key is present, resolutionId is checked first, so the error names it even
        // though resolution is missing too.
        return ProposedVodUpsellBundleResolution(
                resolutionId = resolutionId ?: throw Util.missingProperty("resolutionId", "resolutionId", reader),
                resolution = resolution ?: throw Util.missingProperty("resolution", "resolution", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ProposedVodUpsellBundleResolution?) {
        // Callers that may pass null must wrap this adapter with nullSafe(), which handles null
        // before this method is reached.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("resolutionId")
        stringAdapter.toJson(writer, value_.resolutionId)
        writer.name("resolution")
        resolutionTypeAdapter.toJson(writer, value_.resolution)
        writer.endObject()
    }
}
