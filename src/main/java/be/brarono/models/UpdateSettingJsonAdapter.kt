/*
 * Reads and writes UpdateSetting as a one-key JSON object through Moshi's streaming API. fromJson
 * skips any key other than value and fails if value is null or absent. toJson refuses a null
 * UpdateSetting and writes the single key.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * // UpdateSetting
 * {
 *     "value": "String"
 * }
 * ```
 */
class UpdateSettingJsonAdapter(
        moshi: Moshi
) : JsonAdapter<UpdateSetting>() {
    /**
     * selectName returns index 0 for value and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "value")

    override fun toString(): String = "GeneratedJsonAdapter(UpdateSetting)"

    override fun fromJson(reader: JsonReader): UpdateSetting {
        reader.beginObject()
        var value: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    value = stringAdapter.fromJson(reader)
                    // A JSON null is rejected at once, unlike a missing key, which is caught only
                    // after endObject.
                    if (value == null) {
                        throw Util.unexpectedNull("value__", "value", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UpdateSetting(
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateSetting?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        // The non-null string adapter matches the non-null property.
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
