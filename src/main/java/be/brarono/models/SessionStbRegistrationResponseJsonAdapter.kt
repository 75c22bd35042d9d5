/*
 * Converts SessionStbRegistrationResponse to and from JSON. fromJson reads the object key by key,
 * using a non-null string adapter for device and a nullable one for token, and skips unknown keys.
 * toJson writes both keys. device must be present and non-null, while a missing or null token
 * yields a response whose token is null.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionStbRegistrationResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionStbRegistrationResponse>() {
    /**
     * device is index 0 and token is index 1, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("device", "token")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "device")

    /**
     * This adapter has the same String type as stringAdapter, but it is used only for token, whose
     * null result is kept.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "token")

    override fun toString(): String = "GeneratedJsonAdapter(SessionStbRegistrationResponse)"

    override fun fromJson(reader: JsonReader): SessionStbRegistrationResponse {
        var _reader = reader
        _reader.beginObject()
        var device: String? = null
        var token: String? = null
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> device = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("device",
                    "device", _reader)
                // There is no null check here, so both a JSON null and a missing key leave token
                // null.
                1 -> token = nullableStringAdapter.fromJson(_reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // For example, an input holding only a token key reaches this point with device still null
        // and throws a missing-property error.
        return SessionStbRegistrationResponse(
            device = device ?: throw Util.missingProperty("device", "device",
                _reader),
                token = token
        )
    }

    /**
     * A null value throws. A null token is written as JSON null or dropped, according to the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: SessionStbRegistrationResponse?) {
        var _writer = writer
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        _writer.beginObject()
        _writer.name("device")
        stringAdapter.toJson(_writer, value_.device)
        _writer.name("token")
        nullableStringAdapter.toJson(_writer, value_.token)
        _writer.endObject()
    }
}
