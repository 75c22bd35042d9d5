/*
 * Converts LoginSessionStb to and from a JSON object with the keys id, type, entitlementId and
 * serial. Reading matches each key against a prebuilt options table and parses its value with
 * either a shared String adapter or a PlatformType adapter from the Moshi instance. Each value is
 * held in a local until the object closes, and all four must then be set before the object is
 * built. Writing emits the four keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** moshi generated class. **/
class LoginSessionStbJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginSessionStb>() {

    /**
     * The order of these names sets the indexes matched in fromJson: 0 is id, 1 is type, 2 is
     * entitlementId and 3 is serial.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "type", "entitlementId", "serial")

    /**
     * One String adapter serves id, entitlementId and serial; "id" is passed only as the field
     * name.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val platformTypeAdapter: JsonAdapter<PlatformType> =
        moshi.adapter(PlatformType::class.java, emptySet(), "type")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("LoginSessionStb").append(')')
    }

    override fun fromJson(reader: JsonReader): LoginSessionStb {
        var id: String? = null
        var type: PlatformType? = null
        var entitlementId: String? = null
        var serial: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not listed there.
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a present key fails at once, before the
                    // missing-key checks after the loop.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    type = platformTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    entitlementId = stringAdapter.fromJson(reader)
                    if (entitlementId == null) {
                        throw Util.unexpectedNull(
                            "entitlementId", "entitlementId", reader
                        )
                    }
                }
                3 -> {
                    serial = stringAdapter.fromJson(reader)
                    if (serial == null) {
                        throw Util.unexpectedNull("serial", "serial", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader on the next key, so
                    // extra fields are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key overwrites its earlier value, so the last one wins. A key never seen
        // leaves its local null and raises missingProperty, checked in the order id, type,
        // entitlementId, serial.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (entitlementId == null) {
            throw Util.missingProperty("entitlementId", "entitlementId", reader)
        }
        if (serial == null) {
            throw Util.missingProperty("serial", "serial", reader)
        }
        return LoginSessionStb(
            id = id,
            type = type,
            entitlementId = entitlementId,
            serial = serial
        )
    }

    override fun toJson(writer: JsonWriter, value_: LoginSessionStb?) {
        // Null is rejected here rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Keys are written in the same order as options, using the same adapters as reading.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        platformTypeAdapter.toJson(writer, value_.type)
        writer.name("entitlementId")
        stringAdapter.toJson(writer, value_.entitlementId)
        writer.name("serial")
        stringAdapter.toJson(writer, value_.serial)
        writer.endObject()
    }
}
