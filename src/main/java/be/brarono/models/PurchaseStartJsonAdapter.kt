/*
 * Reads and writes PurchaseStart as a JSON object with catalogId and deviceId keys, using one
 * adapter per field built from the Moshi instance at construction. fromJson collects both values
 * while walking the keys and then calls the constructor; toJson writes both keys in order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PurchaseStartJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PurchaseStart>() {
    private val options: JsonReader.Options = JsonReader.Options.of("catalogId", "deviceId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "catalogId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "deviceId")

    override fun toString(): String {
        // The capacity of 35 equals the length of the resulting text.
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("PurchaseStart").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): PurchaseStart {
        var catalogId: String? = null
        var deviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // catalogId is required: JSON null throws here through unexpectedNull, and an
                    // absent key throws through missingProperty once the object ends.
                    catalogId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("catalogId", "catalogId", reader)
                }
                // deviceId stays null when its key is absent or holds null; if the key repeats,
                // the last value is kept.
                1 -> deviceId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PurchaseStart(catalogId ?: throw Util.missingProperty("catalogId", "catalogId",
                reader), deviceId)
    }

    override fun toJson(writer: JsonWriter, value: PurchaseStart?) {
        // A null value is rejected; wrapping the adapter with nullSafe() writes JSON null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("catalogId")
        stringAdapter.toJson(writer, value.catalogId)
        writer.name("deviceId")
        nullableStringAdapter.toJson(writer, value.deviceId)
        writer.endObject()
    }
}
