/*
 * Reads and writes DeviceInfo as a JSON object by matching its five keys to Moshi adapters built
 * once in the constructor. fromJson collects each field into a local nullable. It rejects explicit
 * nulls for required keys as they are read, then checks for missing required keys only after the
 * object ends. toJson requires a non-null value and writes the keys in the same order as the
 * options list.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceInfoJsonAdapter(moshi: Moshi): JsonAdapter<DeviceInfo>() {

    /**
     * selectName returns the index of the matched key in this list, so this order fixes the
     * numbers in fromJson's when branches; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceId", "model", "serial", "platform", "os")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deviceId")
    /**
     * Declared nullable, and its result is stored without a null check, so serial may legitimately
     * come back null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "serial")
    private val platformTypeAdapter: JsonAdapter<PlatformType> =
            moshi.adapter(PlatformType::class.java, emptySet(), "platform")

    override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(DeviceInfo)") }

    override fun fromJson(reader: JsonReader): DeviceInfo? {
        reader.beginObject()

        var deviceId: String? = null
        var model: String? = null
        var serial: String? = null
        var platform: PlatformType? = null
        var os: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for a required key fails here at the reader's current path,
                // while an absent key is only caught after the loop by missingProperty.
                0 -> deviceId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                1 -> model = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("model", "model", reader)
                // serial has no null check, so a JSON null and an absent key both leave it null.
                2 -> serial = nullableStringAdapter.fromJson(reader)
                3 -> platform = platformTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("platform", "platform", reader)
                4 -> os = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("os", "os", reader)
                -1 -> { // Unknown name, skip it.
                    // The unmatched name must be consumed before its value can be skipped,
                    // otherwise the reader would be out of step for the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: an object with deviceId, model and platform but no os reaches here with os
        // still null and throws missingProperty for os, while a missing serial is simply passed as
        // null.
        return DeviceInfo(
                deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
                model ?: throw Util.missingProperty("model", "model", reader),
                serial,
                platform ?: throw Util.missingProperty("platform", "platform", reader),
                os ?: throw Util.missingProperty("os", "os", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceInfo?) {
        // Null is rejected rather than written; callers that need to write null use the nullSafe()
        // wrapper the message names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("model")
        stringAdapter.toJson(writer, value_.model)
        writer.name("serial")
        nullableStringAdapter.toJson(writer, value_.serial)
        writer.name("platform")
        platformTypeAdapter.toJson(writer, value_.platform)
        writer.name("os")
        stringAdapter.toJson(writer, value_.os)

        writer.endObject()
    }

}
