/*
 * Reads and writes SessionChangePinRequestBody as a JSON object whose keys type, oldPincode and
 * newPincode are all required and non-null. fromJson fills local holders in any key order and
 * skips unknown keys. It rejects an explicit null as soon as it is read and a missing key only
 * after the object closes. The Moshi instance passed in supplies the JSON form of PinType.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SessionChangePinRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionChangePinRequestBody>() {
    /**
     * Index order here must match the 0, 1 and 2 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "oldPincode",
            "newPincode")

    private val pinTypeAdapter: JsonAdapter<PinType> = moshi.adapter(PinType::class.java,
            emptySet(), "type")

    /**
     * One String adapter is shared by both PIN code fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "oldPincode")

    /**
     * Capacity 49 is 21 characters of prefix, 27 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("SessionChangePinRequestBody").append(')')
    }

    override fun fromJson(reader: JsonReader): SessionChangePinRequestBody {
        var type: PinType? = null
        var oldPincode: String? = null
        var newPincode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws a JsonDataException naming the key.
                0 -> type = pinTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                1 -> oldPincode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "oldPincode", "oldPincode", reader)
                2 -> newPincode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "newPincode", "newPincode", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their whole values are discarded.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so {"newPincode":"1"} reports type, not
        // oldPincode.
        return SessionChangePinRequestBody(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            oldPincode = oldPincode ?: throw Util.missingProperty("oldPincode", "oldPincode",
                    reader),
            newPincode = newPincode ?: throw Util.missingProperty("newPincode", "newPincode",
                    reader)
            )
    }

    override fun toJson(writer: JsonWriter, value_: SessionChangePinRequestBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the fixed order type, oldPincode, newPincode, whatever order they
        // were read in.
        writer.beginObject()
        writer.name("type")
        pinTypeAdapter.toJson(writer, value_.type)
        writer.name("oldPincode")
        stringAdapter.toJson(writer, value_.oldPincode)
        writer.name("newPincode")
        stringAdapter.toJson(writer, value_.newPincode)
        writer.endObject()
    }
}
