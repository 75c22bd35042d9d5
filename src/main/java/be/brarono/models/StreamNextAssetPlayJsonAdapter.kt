/*
 * Converts StreamNextAssetPlay to and from a JSON object by field name, handing each value to an
 * adapter taken from the Moshi instance at construction. Reading collects the three fields into
 * local variables in any order and skips unknown keys. It then checks that both required fields
 * were seen before building the object. Writing emits all three keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StreamNextAssetPlayJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StreamNextAssetPlay>() {
    /**
     * selectName returns the position of the matched name in this list, so the 0, 1 and 2 branches
     * below depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("streamType", "resourceId", "quoteId")

    private val streamTypeAdapter: JsonAdapter<StreamType> = moshi.adapter(StreamType::class.java, emptySet(),
        "streamType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "resourceId")

    /**
     * Unlike the resourceId adapter, its result may be null, which is why quoteId gets no null
     * check when read.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "quoteId")

    override fun toString(): String {
        return "GeneratedJsonAdapter(StreamNextAssetPlay)"
    }

    override fun fromJson(reader: JsonReader): StreamNextAssetPlay? {
        reader.beginObject()
        var streamType: StreamType? = null
        var resourceId: String? = null
        var quoteId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails here at once, whereas a missing key is caught after
                // the loop; a repeated key simply overwrites the earlier value.
                0 -> streamType = streamTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("streamType", "streamType", reader)
                1 -> resourceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resourceId", "resourceId",
                    reader)
                2 -> quoteId = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"resourceId":"a"} with no streamType throws missingProperty for streamType,
        // even though resourceId was read.
        return if (streamType == null) {
            throw Util.missingProperty("streamType", "streamType", reader)
        } else if (resourceId == null) {
            throw Util.missingProperty("resourceId", "resourceId", reader)
        } else {
            StreamNextAssetPlay(streamType, resourceId, quoteId)
        }
    }

    override fun toJson(writer: JsonWriter, value_: StreamNextAssetPlay?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("streamType")
        streamTypeAdapter.toJson(writer, value_.streamType)
        writer.name("resourceId")
        stringAdapter.toJson(writer, value_.resourceId)
        writer.name("quoteId")
        nullableStringAdapter.toJson(writer, value_.quoteId)
        writer.endObject()
    }
}
