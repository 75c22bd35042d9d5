/*
 * Converts a StreamAssetCommitRequestBody to and from a JSON object with a single "quoteId" key.
 * fromJson matches each name against a one-entry options table and reads quoteId through a
 * nullable String adapter taken from the supplied Moshi. It skips any other key together with its
 * value. toJson always writes the quoteId key and refuses a null body.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StreamAssetCommitRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StreamAssetCommitRequestBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("quoteId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "quoteId")

    override fun toString(): String {
        // Capacity 50 is exactly the length of the resulting string, 21 + 28 + 1 characters.
        return buildString(50) {
            append("GeneratedJsonAdapter(")
            append("StreamAssetCommitRequestBody")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): StreamAssetCommitRequestBody {
        var quoteId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null and a missing key both leave quoteId null.
                0 -> quoteId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StreamAssetCommitRequestBody(
            quoteId = quoteId
        )
    }

    override fun toJson(writer: JsonWriter, value_: StreamAssetCommitRequestBody?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("quoteId")
        nullableStringAdapter.toJson(writer, value_.quoteId)
        writer.endObject()
    }
}
