/*
 * Converts ProposedVodUpsellBundle to and from a JSON object holding a bundle id, a text block, an
 * image block and an optional list of resolutions. Adapters for every field are fetched from Moshi
 * once at construction and reused on each call. These include the nested text and image types and
 * the parameterized list. fromJson fills locals while scanning keys and rejects an explicit null
 * for a required field at once. It reports any required field still missing only after the object
 * closes.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

class ProposedVodUpsellBundleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProposedVodUpsellBundle>() {
    /**
     * Positions 0 to 3 must match the when branches in fromJson, and names not listed come back as
     * -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bundleId", "text", "image", "resolutions")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "bundleId")
    private val proposedVodUpsellBundleTextAdapter: JsonAdapter<ProposedVodUpsellBundleText> = moshi
            .adapter<ProposedVodUpsellBundleText>(ProposedVodUpsellBundleText::class.java, emptySet(), "text")

    private val proposedVodUpsellBundleImageAdapter: JsonAdapter<ProposedVodUpsellBundleImage> = moshi
            .adapter<ProposedVodUpsellBundleImage>(ProposedVodUpsellBundleImage::class.java, emptySet(), "image")

    /**
     * Types.newParameterizedType builds List<ProposedVodUpsellBundleResolution>, so Moshi supplies
     * a collection adapter whose elements go through the resolution adapter.
     */
    private val nullableListOfProposedVodUpsellBundleResolutionAdapter: JsonAdapter<List<ProposedVodUpsellBundleResolution>?> = moshi
            .adapter<List<ProposedVodUpsellBundleResolution>?>(Types.newParameterizedType(List::class.java, ProposedVodUpsellBundleResolution::class.java),
                    emptySet(), "resolutions")

    public override fun toString(): String {
        // Capacity 45 is exactly 21 prefix characters, the 23-character type name and the closing
        // parenthesis.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("ProposedVodUpsellBundle")
            append(')')
        }
    }

    @Throws(IOException::class)
    public override fun fromJson(reader: JsonReader): ProposedVodUpsellBundle {
        var bundleId: String? = null
        var text: ProposedVodUpsellBundleText? = null
        var image: ProposedVodUpsellBundleImage? = null
        var resolutions: List<ProposedVodUpsellBundleResolution>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    bundleId = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails here with the key named,
                    // rather than later as a missing property.
                    if (bundleId == null) {
                        throw Util.unexpectedNull("bundleId", "bundleId", reader)
                    }
                }
                1 -> {
                    text = proposedVodUpsellBundleTextAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
                2 -> {
                    image = proposedVodUpsellBundleImageAdapter.fromJson(reader)
                    if (image == null) {
                        throw Util.unexpectedNull("image", "image", reader)
                    }
                }
                // resolutions is optional: an explicit null and an absent key both leave it null,
                // and a repeated key keeps the last list.
                3 -> resolutions = nullableListOfProposedVodUpsellBundleResolutionAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The elvis checks run in argument order, so if several required keys are absent, the
        // error names bundleId first, then text, then image.
        return ProposedVodUpsellBundle(
                bundleId = bundleId ?: throw Util.missingProperty("bundleId", "bundleId", reader),
                text = text ?: throw Util.missingProperty("text", "text", reader),
                image = image ?: throw Util.missingProperty("image", "image", reader),
                resolutions = resolutions
        )
    }

    @Throws(IOException::class)
    public override fun toJson(writer: JsonWriter, value_: ProposedVodUpsellBundle?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("bundleId")
        stringAdapter.toJson(writer, value_.bundleId)
        writer.name("text")
        proposedVodUpsellBundleTextAdapter.toJson(writer, value_.text)
        writer.name("image")
        proposedVodUpsellBundleImageAdapter.toJson(writer, value_.image)
        // resolutions is written even when null, and the JsonWriter's serializeNulls setting
        // decides whether that key actually appears.
        writer.name("resolutions")
        nullableListOfProposedVodUpsellBundleResolutionAdapter.toJson(writer, value_.resolutions)
        writer.endObject()
    }
}
