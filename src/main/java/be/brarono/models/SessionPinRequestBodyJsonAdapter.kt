/*
 * Converts SessionPinRequestBody to and from a JSON object with the required non-null keys pinCode
 * and type. fromJson accepts the keys in any order, skips unknown keys, and builds the object once
 * the closing brace is consumed. toJson writes pinCode first and then type.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SessionPinRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionPinRequestBody>() {
    /**
     * selectName gives 0 for pinCode, 1 for type and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pinCode", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "pinCode")

    private val pinTypeAdapter: JsonAdapter<PinType> = moshi.adapter(PinType::class.java,
            emptySet(), "type")

    /**
     * Capacity 43 is 21 characters of prefix, 21 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("SessionPinRequestBody").append(')')
    }

    override fun fromJson(reader: JsonReader): SessionPinRequestBody {
        var pinCode: String? = null
        var type: PinType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for pinCode fails here and never reaches the constructor.
                0 -> pinCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pinCode",
                        "pinCode", reader)
                1 -> type = pinTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // pinCode is checked before type, so an empty object {} reports pinCode as missing.
        return SessionPinRequestBody(
            pinCode = pinCode ?: throw Util.missingProperty("pinCode", "pinCode", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
            )
    }

    override fun toJson(writer: JsonWriter, value_: SessionPinRequestBody?) {
        // Null values must go through a nullSafe() wrapper, which handles them before this method
        // is called.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pinCode")
        stringAdapter.toJson(writer, value_.pinCode)
        writer.name("type")
        pinTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
