/*
 * Reads and writes the JSON object for DeviceCommandActionVideoStatistics, which carries a single
 * "overlay" boolean. Decoding starts from a default-constructed instance and replaces overlay only
 * when the key is present, while encoding always writes the key.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class DeviceCommandActionVideoStatisticsJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceCommandActionVideoStatistics>() {
    private val options: JsonReader.Options = JsonReader.Options.of("overlay")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "overlay")

    public override fun toString(): String {
        return "GeneratedJsonAdapter(DeviceCommandActionVideoStatistics)"
    }

    @Throws(IOException::class)
    public override fun fromJson(reader: JsonReader): DeviceCommandActionVideoStatistics {
        reader.beginObject()
        var overlay: Boolean? = null
        while (reader.hasNext()) {
            // selectName returns 0 for "overlay" and -1 for any other name, so unknown members are
            // skipped instead of failing the parse.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for overlay raises a JsonDataException rather than
                    // falling back to the default.
                    overlay = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("overlay", "overlay", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeviceCommandActionVideoStatistics().apply {
            // If the key was absent, overlay is still null here and the instance keeps its
            // constructor default; if the key is repeated, the last value wins.
            this.overlay = overlay ?: this.overlay
        }
    }

    @Throws(IOException::class)
    public override fun toJson(writer: JsonWriter, value_: DeviceCommandActionVideoStatistics?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("overlay")
        booleanAdapter.toJson(writer, value_.overlay)
        writer.endObject()
    }
}
