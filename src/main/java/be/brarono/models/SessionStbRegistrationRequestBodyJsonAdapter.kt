/*
 * Converts SessionStbRegistrationRequestBody to and from JSON with Moshi. fromJson walks the
 * object's keys and matches each against options by index. It hands each value to one of three
 * delegate adapters obtained from Moshi at construction, and toJson writes all seven keys in a
 * fixed order. On read, the five string fields are required: an explicit null throws at its key,
 * and an absent key throws after the object closes. When version or type is missing, it stays
 * null.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionStbRegistrationRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionStbRegistrationRequestBody>() {
    /**
     * The index order here must match the when branches in fromJson, so version is 0 and hash is
     * 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("version", "type", "model",
        "serial", "chipId", "clientId", "hash")

    /**
     * javaObjectType yields the boxed Integer type, so a JSON null can come back as a Kotlin null.
     */
    private val nullableIntAdapter: JsonAdapter<kotlin.Int?> =
            moshi.adapter(kotlin.Int::class.javaObjectType, emptySet(), "version")

    private val nullablePlatformTypeAdapter: JsonAdapter<PlatformType?> =
            moshi.adapter(PlatformType::class.java, emptySet(), "type")

    /**
     * One string adapter serves all five required string fields, and the caller checks its null
     * result.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "model")

    override fun toString(): String = "GeneratedJsonAdapter(SessionStbRegistrationRequestBody)"

    override fun fromJson(reader: JsonReader): SessionStbRegistrationRequestBody {
        var _reader = reader
        _reader.beginObject()
        var version: kotlin.Int? = null
        var type: PlatformType? = null
        var model: String? = null
        var serial: String? = null
        var chipId: String? = null
        var clientId: String? = null
        var hash: String? = null
        while (_reader.hasNext()) {
            // selectName returns the index of a matching name in options, or -1 for any other key.
            when (_reader.selectName(options)) {
                0 -> version = nullableIntAdapter.fromJson(_reader)
                1 -> type = nullablePlatformTypeAdapter.fromJson(_reader)
                // A JSON null for a required field fails here, at the offending key, before the
                // missing-property check is reached.
                2 -> model = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("model",
                    "model", _reader)
                3 -> serial = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("serial",
                    "serial", _reader)
                4 -> chipId = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("chipId",
                    "chipId", _reader)
                5 -> clientId = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull(
                    "clientId", "clientId", _reader)
                6 -> hash = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("hash",
                    "hash", _reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    // Both the name and the value are skipped, so the reader lands on the next key
                    // even when the unknown value is a nested object or array.
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // A required key that never appeared is still null here. For example, an object holding
        // only model and serial throws a missing-property error for chipId, the first null
        // argument evaluated.
        return SessionStbRegistrationRequestBody(
                version = version,
                type = type,
                model = model ?: throw Util.missingProperty("model", "model", _reader),
                serial = serial ?: throw Util.missingProperty("serial", "serial", _reader),
                chipId = chipId ?: throw Util.missingProperty("chipId", "chipId", _reader),
                clientId = clientId ?: throw Util.missingProperty("clientId", "clientId", _reader),
                hash = hash ?: throw Util.missingProperty("hash", "hash", _reader)
        )
    }

    /**
     * Every key is written, including version and type when they are null. Whether those nulls
     * appear in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: SessionStbRegistrationRequestBody?) {
        var _writer = writer
        // A null top-level value is refused, and wrapping this adapter with nullSafe() handles
        // that case instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        _writer.beginObject()
        _writer.name("version")
        nullableIntAdapter.toJson(_writer, value_.version)
        _writer.name("type")
        nullablePlatformTypeAdapter.toJson(_writer, value_.type)
        _writer.name("model")
        stringAdapter.toJson(_writer, value_.model)
        _writer.name("serial")
        stringAdapter.toJson(_writer, value_.serial)
        _writer.name("chipId")
        stringAdapter.toJson(_writer, value_.chipId)
        _writer.name("clientId")
        stringAdapter.toJson(_writer, value_.clientId)
        _writer.name("hash")
        stringAdapter.toJson(_writer, value_.hash)
        _writer.endObject()
    }
}
